package com.dalvadex.stubs;

import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.dto.SystemLogDto;
import com.dalvadex.common.model.dto.UserOperationLogDto;
import com.dalvadex.common.model.dto.VolatilityDto;
import com.dalvadex.common.model.rest.RestResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the volatility server ("/volatility") and the system server ("/system"): volatilities
 * and logs kept in memory.
 */
@RestController
public class ServiceStandIn {
    private final Map<String, VolatilityDto> volatilities = new ConcurrentHashMap<>();
    private final List<SystemLogDto> systemLogs = new CopyOnWriteArrayList<>();
    private final List<UserOperationLogDto> operationLogs = new CopyOnWriteArrayList<>();
    private final int operationLogExpireTime;

    public ServiceStandIn(@Value("${stubs.system.user-operation-log-expire-time}") int operationLogExpireTime) {
        this.operationLogExpireTime = operationLogExpireTime;
    }

    private static String key(VolatilityType type, int userId, String product, int month, int putOrCall) {
        return type + "/" + userId + "/" + product + "/" + month + "/" + putOrCall;
    }

    @PostMapping("/volatility/volUpdate")
    public RestResponse volUpdate(@RequestBody VolatilityDto vol) {
        volatilities.put(key(vol.getVolatilityType(), vol.getUserId(), vol.getProduct(), vol.getMonth(), vol.getPutOrCall()), vol);
        return new RestResponse(RestResponse.SUCCESS, "success");
    }

    /** The volatility string saved for the key; empty when none is. */
    @GetMapping(value = "/volatility/volQuery/{type}/{userId}/{productId}/{month}/{putOrCall}", produces = MediaType.TEXT_PLAIN_VALUE)
    public String volQuery(@PathVariable short type, @PathVariable int userId, @PathVariable String productId,
                           @PathVariable int month, @PathVariable int putOrCall) {
        VolatilityDto vol = volatilities.get(key(VolatilityType.get(type), userId, productId, month, putOrCall));
        return vol == null ? "" : vol.getVolatility();
    }

    @GetMapping("/volatility/volQuery/{userId}/")
    public List<VolatilityDto> volQuery(@PathVariable int userId) {
        return volatilities.values().stream().filter(v -> v.getUserId() == userId).collect(Collectors.toList());
    }

    /** Drops the product's volatilities of that month and put or call, of every user and type. */
    @GetMapping("/volatility/volDelete/{productId}/{month}/{putOrCall}")
    public RestResponse volDelete(@PathVariable String productId, @PathVariable int month, @PathVariable int putOrCall) {
        volatilities.values().removeIf(v -> v.getProduct().equals(productId) && v.getMonth() == month && v.getPutOrCall() == putOrCall);
        return new RestResponse(RestResponse.SUCCESS, "success");
    }

    @PostMapping("/system/addSystemLog")
    public void addSystemLog(@RequestBody SystemLogDto log) {
        systemLogs.add(log);
    }

    @PostMapping("/system/addUserOperationLog")
    public void addUserOperationLog(@RequestBody UserOperationLogDto log) {
        operationLogs.add(log);
    }

    @GetMapping("/system/getUserOperationLogExpireTime")
    public int getUserOperationLogExpireTime() {
        return operationLogExpireTime;
    }
}
