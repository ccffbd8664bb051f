/*
 * Serves the strategy, user and transaction endpoints from concurrent in-memory maps, with nothing
 * kept past a restart. Strategies, risk orders, users, portfolios and missing exec ids all draw
 * ids from one counter, so the first id handed out is 1001. Booked trades go into one list, and
 * positions are rebuilt from it by buildPositions, keyed by user, portfolio and product, with
 * product details looked up in DataStandIn. getPosition and getPositionProduct return only what
 * the last initPosition call built, an empty list before the first call. The today, account and
 * yesterday position queries recount the trades on every call.
 */
package com.dalvadex.stubs;

import com.dalvadex.common.messages.PositionEffect;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.model.constant.DeltaSettingType;
import com.dalvadex.common.model.dto.ChangePasswordDto;
import com.dalvadex.common.model.dto.DeltaSettingDto;
import com.dalvadex.common.model.dto.PortfolioDto;
import com.dalvadex.common.model.dto.PortfolioRiskDto;
import com.dalvadex.common.model.dto.PositionAccountDto;
import com.dalvadex.common.model.dto.PositionBaseDto;
import com.dalvadex.common.model.dto.PositionDto;
import com.dalvadex.common.model.dto.PositionProductDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.RiskOrder;
import com.dalvadex.common.model.dto.StrategyDto;
import com.dalvadex.common.model.dto.StrategyOptionDto;
import com.dalvadex.common.model.dto.TimeSettingDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.model.dto.UserTradeConfigDto;
import com.dalvadex.common.model.rest.RestResponse;
import com.dalvadex.common.model.rest.RestResponseObject;
import com.dalvadex.common.util.Encryptor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the trading engine ("/strategy"), the user server ("/user") and the transaction
 * server ("/transaction"): strategies, users, portfolios and booked trades kept in memory, with
 * positions built from the booked trades.
 */
@RestController
public class EngineStandIn {
    private final DataStandIn data;
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final Map<Integer, StrategyDto> strategies = new ConcurrentHashMap<>();
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Map<String, StrategyOptionDto>> options = new ConcurrentHashMap<>();
    private final Map<Integer, RiskOrder> riskOrders = new ConcurrentHashMap<>();
    private final Map<Integer, UserDto> users = new ConcurrentHashMap<>();
    private final Map<Integer, PortfolioDto> portfolios = new ConcurrentHashMap<>();
    private final Map<String, PortfolioRiskDto> portfolioRisks = new ConcurrentHashMap<>();
    private final Map<Integer, List<UserTradeConfigDto>> tradeConfigs = new ConcurrentHashMap<>();
    private final Map<String, TimeSettingDto> timeSettings = new ConcurrentHashMap<>();
    private final Map<String, DeltaSettingDto> deltaSettings = new ConcurrentHashMap<>();
    private final List<TransactionDetailDto> trades = new CopyOnWriteArrayList<>();
    private volatile List<PositionDto> positions = List.of();

    public EngineStandIn(DataStandIn data) {
        this.data = data;
    }

    private static RestResponse ok() {
        return new RestResponse(RestResponse.SUCCESS, "success");
    }

    private static RestResponse fail(String message) {
        return new RestResponse(1, message);
    }

    // ---- /strategy: the trading engine ----

    @GetMapping("/strategy/portfolioCanDelete/{portfolioId}/")
    public RestResponseObject<Boolean> portfolioCanDelete(@PathVariable int portfolioId) {
        return new RestResponseObject<>(RestResponse.SUCCESS, "success", !portfolioInUse(portfolioId));
    }

    private boolean portfolioInUse(int portfolioId) {
        return strategies.values().stream().anyMatch(s -> s.getPortfolioId() == portfolioId);
    }

    @GetMapping("/strategy/start/{strategyId}/{userId}")
    public RestResponseObject<Integer> start(@PathVariable int strategyId, @PathVariable int userId) {
        return run(strategyId, userId, true);
    }

    @GetMapping("/strategy/stop/{strategyId}/{userId}")
    public RestResponseObject<Integer> stop(@PathVariable int strategyId, @PathVariable int userId) {
        return run(strategyId, userId, false);
    }

    private RestResponseObject<Integer> run(int strategyId, int userId, boolean start) {
        StrategyDto strategy = strategies.get(strategyId);
        if (strategy == null || strategy.getUserId() != userId) {
            return new RestResponseObject<>(1, "no strategy " + strategyId + " of user " + userId, null);
        }
        if (start) {
            running.add(strategyId);
        } else {
            running.remove(strategyId);
        }
        return new RestResponseObject<>(RestResponse.SUCCESS, start ? "started" : "stopped", strategyId);
    }

    @GetMapping("/strategy/queryStrategy/{userId}/{type}/{exchange}/{underlying}/{contract}/{expiration}/")
    public StrategyDto queryStrategy(@PathVariable int userId, @PathVariable StrategyType type, @PathVariable String exchange,
                                     @PathVariable String underlying, @PathVariable String contract, @PathVariable int expiration) {
        return findStrategy(s -> s.getUserId() == userId && s.getStrategyType() == type && exchange.equals(s.getExchange())
                && underlying.equals(s.getUnderlying()) && contract.equals(s.getContract()) && s.getExpiration() == expiration);
    }

    @GetMapping("/strategy/queryStrategy/{userId}/{type}/{portfolioId}/")
    public StrategyDto queryStrategy(@PathVariable int userId, @PathVariable StrategyType type, @PathVariable int portfolioId) {
        return findStrategy(s -> s.getUserId() == userId && s.getStrategyType() == type && s.getPortfolioId() == portfolioId);
    }

    private StrategyDto findStrategy(Predicate<StrategyDto> filter) {
        return strategies.values().stream().filter(filter).findFirst().orElse(null);
    }

    @PostMapping("/strategy/saveStrategy")
    public RestResponseObject<Integer> saveStrategy(@RequestBody StrategyDto strategy) {
        if (strategy.getStrategyId() == 0) {
            strategy.setStrategyId(nextId.incrementAndGet());
        }
        strategies.put(strategy.getStrategyId(), strategy);
        return new RestResponseObject<>(RestResponse.SUCCESS, "success", strategy.getStrategyId());
    }

    @GetMapping("/strategy/queryStrategyOption/{strategyId}/{userId}")
    public List<StrategyOptionDto> queryStrategyOption(@PathVariable int strategyId, @PathVariable int userId) {
        StrategyDto strategy = strategies.get(strategyId);
        if (strategy == null || strategy.getUserId() != userId) {
            return List.of();
        }
        return new ArrayList<>(options.getOrDefault(strategyId, Map.of()).values());
    }

    @PostMapping("/strategy/saveStrategyOption")
    public RestResponse saveStrategyOption(@RequestBody StrategyOptionDto option) {
        return saveBatchStrategyOption(List.of(option));
    }

    @PostMapping("/strategy/saveBatchStrategyOption")
    public RestResponse saveBatchStrategyOption(@RequestBody List<StrategyOptionDto> batch) {
        for (StrategyOptionDto option : batch) {
            if (!strategies.containsKey(option.getStrategyId())) {
                return fail("no strategy " + option.getStrategyId());
            }
            options.computeIfAbsent(option.getStrategyId(), k -> new ConcurrentHashMap<>()).put(option.getProductId(), option);
        }
        return ok();
    }

    /** Recounts each option's bid and ask trades from the trades booked for the strategy; answers the total. */
    @GetMapping("/strategy/refreshTradedCount/{strategyId}/{userId}")
    public RestResponseObject<Integer> refreshTradedCount(@PathVariable int strategyId, @PathVariable int userId) {
        int total = 0;
        for (StrategyOptionDto option : queryStrategyOption(strategyId, userId)) {
            option.setBidTradedCount(countTrades(strategyId, option.getProductId(), Side.BUY));
            option.setAskTradedCount(countTrades(strategyId, option.getProductId(), Side.SELL));
            total += option.getBidTradedCount() + option.getAskTradedCount();
        }
        return new RestResponseObject<>(RestResponse.SUCCESS, "success", total);
    }

    private int countTrades(int strategyId, String productId, Side side) {
        return (int) trades.stream().filter(t -> t.getStrategyId() == strategyId && t.getSide() == side
                && Objects.equals(t.getProductId(), productId)).count();
    }

    @GetMapping("/strategy/eod/resetProductData")
    public Boolean resetProductData() {
        return data.load();
    }

    @GetMapping("/strategy/eod/getPosition/")
    public List<PositionDto> getPosition() {
        return positions;
    }

    @GetMapping("/strategy/eod/getPositionAccount/")
    public List<PositionAccountDto> getPositionAccount() {
        Map<String, PositionAccountDto> byAccount = new ConcurrentHashMap<>();
        int day = data.recordDate();
        for (TransactionDetailDto t : trades) {
            PositionAccountDto p = byAccount.computeIfAbsent(t.getAccount() + "/" + t.getAccountType() + "/" + t.getProductId(),
                    k -> new PositionAccountDto(t.getAccount(), t.getAccountType(), t.getProductId()));
            p.setRecordDate(day);
            boolean open = isOpen(t);
            int qty = open ? t.getTradeQty() : -t.getTradeQty();
            int todayQty = t.getRecordDate() == day ? qty : 0;
            if ((t.getSide() == Side.BUY) == open) {
                p.getLongPosition().addAndGet(qty);
                p.getLongPositionToday().addAndGet(todayQty);
            } else {
                p.getShortPosition().addAndGet(qty);
                p.getShortPositionToday().addAndGet(todayQty);
            }
        }
        return new ArrayList<>(byAccount.values());
    }

    @GetMapping("/strategy/eod/getPositionProduct/")
    public List<PositionProductDto> getPositionProduct() {
        Map<String, PositionProductDto> byProduct = new ConcurrentHashMap<>();
        for (PositionDto position : positions) {
            PositionProductDto p = byProduct.computeIfAbsent(position.getProductId(), k -> {
                PositionProductDto product = new PositionProductDto();
                describe(product, position.getProductId(), position.getRecordDate());
                return product;
            });
            p.setLongPosition(p.getLongPosition() + position.getLongPosition());
            p.setShortPosition(p.getShortPosition() + position.getShortPosition());
            p.setLongPositionToday(p.getLongPositionToday() + position.getLongPositionToday());
            p.setShortPositionToday(p.getShortPositionToday() + position.getShortPositionToday());
            p.setNetPosition(p.getLongPosition() - p.getShortPosition());
        }
        return new ArrayList<>(byProduct.values());
    }

    /** Positions of today's trades by portfolio id, then by the product's unique id. */
    @GetMapping("/strategy/eod/getTodayTradePosition/")
    public Map<Integer, Map<Integer, PositionDto>> getTodayTradePosition() {
        int day = data.recordDate();
        return buildPositions(t -> t.getRecordDate() == day).stream().collect(Collectors.groupingBy(PositionDto::getPortfolioId,
                Collectors.toMap(PositionDto::getUniqueProdId, p -> p, (a, b) -> a)));
    }

    @GetMapping("/strategy/eod/initPosition/")
    public void initPosition() {
        positions = buildPositions(t -> true);
    }

    @GetMapping("/strategy/queryUnderlying/{portfolioId}/{userId}")
    public List<String> queryUnderlying(@PathVariable int portfolioId, @PathVariable int userId) {
        return strategies.values().stream().filter(s -> s.getPortfolioId() == portfolioId && s.getUserId() == userId)
                .map(StrategyDto::getUnderlying).distinct().collect(Collectors.toList());
    }

    @PostMapping("/strategy/riskOrder/send/{riskUser}")
    public RestResponseObject<List<Integer>> sendRiskOrder(@RequestBody List<RiskOrder> orders, @PathVariable int riskUser) {
        List<Integer> ids = new ArrayList<>();
        for (RiskOrder order : orders) {
            order.setUserId(riskUser);
            int id = nextId.incrementAndGet();
            riskOrders.put(id, order);
            ids.add(id);
        }
        return new RestResponseObject<>(RestResponse.SUCCESS, "success", ids);
    }

    /**
     * One position per user, portfolio and product: an opening trade adds to its side, a closing one takes from the
     * other, and a trade of the record date also moves that side's today count.
     */
    private List<PositionDto> buildPositions(Predicate<TransactionDetailDto> filter) {
        Map<String, PositionDto> byKey = new ConcurrentHashMap<>();
        int day = data.recordDate();
        for (TransactionDetailDto t : trades) {
            if (!filter.test(t)) {
                continue;
            }
            PositionDto p = byKey.computeIfAbsent(t.getUserId() + "/" + t.getPortfolioId() + "/" + t.getProductId(), k -> {
                PositionDto position = new PositionDto();
                position.setUserId(t.getUserId());
                position.setPortfolioId(t.getPortfolioId());
                describe(position, t.getProductId(), day);
                return position;
            });
            boolean open = isOpen(t);
            int qty = open ? t.getTradeQty() : -t.getTradeQty();
            int todayQty = t.getRecordDate() == day ? qty : 0;
            if ((t.getSide() == Side.BUY) == open) {
                p.setLongPosition(p.getLongPosition() + qty);
                p.setLongPositionToday(p.getLongPositionToday() + todayQty);
            } else {
                p.setShortPosition(p.getShortPosition() + qty);
                p.setShortPositionToday(p.getShortPositionToday() + todayQty);
            }
            p.setNetPosition(p.getLongPosition() - p.getShortPosition());
        }
        return new ArrayList<>(byKey.values());
    }

    private static boolean isOpen(TransactionDetailDto t) {
        return t.getPositionEffect() == null || t.getPositionEffect() == PositionEffect.OPEN;
    }

    private void describe(PositionBaseDto position, String productId, int recordDate) {
        position.setProductId(productId);
        position.setRecordDate(recordDate);
        ProductDataDto product = data.product(productId);
        if (product != null) {
            position.setUniqueProdId(product.getUniqueProdId());
            position.setExchange(product.getExchangeNo());
            position.setUnderlying(product.getUnderlying());
            position.setMaturityDate(product.getMaturityDate());
            position.setContractMultiplier(product.getContractMultiplier());
            position.setStrikePrice(product.getStrikePrice());
            position.setOption(product.isOption());
        }
    }

    // ---- /user: the user server ----

    /** Sets the user's expiry date that many days after today; answers the user. */
    @GetMapping("/user/updateUserDayLeft/{userId}/{daysLeft}/")
    public UserDto updateUserDayLeft(@PathVariable int userId, @PathVariable int daysLeft) {
        UserDto user = users.get(userId);
        if (user != null) {
            user.setExpiryDate(Integer.parseInt(LocalDate.now().plusDays(daysLeft).format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        return user;
    }

    @PostMapping("/user/updateTradeUserPwd/")
    public RestResponse updateTradeUserPwd(@RequestBody ChangePasswordDto change) {
        UserDto user = users.get(change.getUserId());
        if (user == null || !Objects.equals(user.getPassword(), change.getOldPassword())) {
            return fail("wrong user or password");
        }
        user.setPassword(change.getNewPassword());
        return ok();
    }

    @GetMapping("/user/getAllTradeUsers/")
    public List<UserDto> getAllTradeUsers() {
        return new ArrayList<>(users.values());
    }

    /** A new trade user, with the default password, created by the user in the path. */
    @PostMapping("/user/createTradeUser/{userId}/{userName}/")
    public RestResponse createTradeUser(@PathVariable int userId, @PathVariable String userName) {
        if (users.values().stream().anyMatch(u -> u.getUserName().equals(userName))) {
            return fail("user " + userName + " exists");
        }
        int id = nextId.incrementAndGet();
        users.put(id, new UserDto(id, userName, Encryptor.DEFAULT_PASSWORD));
        return ok();
    }

    @PostMapping("/user/deleteTradeUser/{userId}/{deleteUserId}/")
    public RestResponse deleteTradeUser(@PathVariable int userId, @PathVariable int deleteUserId) {
        return users.remove(deleteUserId) != null ? ok() : fail("no user " + deleteUserId);
    }

    @GetMapping("/user/updateMarginRatioAdjustment/{userId}/{ratio}/")
    public RestResponse updateMarginRatioAdjustment(@PathVariable int userId, @PathVariable double ratio) {
        UserDto user = users.get(userId);
        if (user == null) {
            return fail("no user " + userId);
        }
        user.setMarginRatioAdjustment(ratio);
        return ok();
    }

    @GetMapping("/user/savePortfolio/{userId}/{name}/")
    public PortfolioDto savePortfolio(@PathVariable int userId, @PathVariable String name) {
        boolean first = queryPortfolio(userId).isEmpty();
        PortfolioDto portfolio = new PortfolioDto(nextId.incrementAndGet(), userId, name, first, null);
        portfolios.put(portfolio.getId(), portfolio);
        return portfolio;
    }

    @GetMapping("/user/updatePortfolio/{userId}/{id}/{name}/")
    public RestResponse updatePortfolio(@PathVariable int userId, @PathVariable int id, @PathVariable String name) {
        PortfolioDto portfolio = portfolios.get(id);
        if (portfolio == null || portfolio.getUserId() != userId) {
            return fail("no portfolio " + id + " of user " + userId);
        }
        portfolio.setName(name);
        return ok();
    }

    @GetMapping("/user/deletePortfolio/{userId}/{id}/")
    public RestResponse deletePortfolio(@PathVariable int userId, @PathVariable int id) {
        PortfolioDto portfolio = portfolios.get(id);
        if (portfolio == null || portfolio.getUserId() != userId) {
            return fail("no portfolio " + id + " of user " + userId);
        }
        if (portfolioInUse(id)) {
            return fail("portfolio " + id + " is used by a strategy");
        }
        portfolios.remove(id);
        return ok();
    }

    @GetMapping("/user/queryPortfolio/{userId}/")
    public List<PortfolioDto> queryPortfolio(@PathVariable int userId) {
        return portfolios.values().stream().filter(p -> p.getUserId() == userId).collect(Collectors.toList());
    }

    @GetMapping("/user/queryPortfolioRisk/{userId}/")
    public List<PortfolioRiskDto> queryPortfolioRisk(@PathVariable int userId) {
        return portfolioRisks.values().stream().filter(r -> r.getUserId() == userId).collect(Collectors.toList());
    }

    @PostMapping("/user/savePortfolioRisk/{userId}/")
    public RestResponse savePortfolioRisk(@PathVariable int userId, @RequestBody PortfolioRiskDto risk) {
        return saveBatchPortfolioRisk(userId, List.of(risk));
    }

    @PostMapping("/user/saveBatchPortfolioRisk/{userId}/")
    public RestResponse saveBatchPortfolioRisk(@PathVariable int userId, @RequestBody List<PortfolioRiskDto> risks) {
        for (PortfolioRiskDto risk : risks) {
            risk.setUserId(userId);
            portfolioRisks.put(userId + "/" + risk.getPortfolioId(), risk);
        }
        return ok();
    }

    @GetMapping("/user/selectTradeProductConfig/{userId}/")
    public List<UserTradeConfigDto> selectTradeProductConfig(@PathVariable int userId) {
        return tradeConfigs.getOrDefault(userId, List.of());
    }

    @PostMapping("/user/saveTradeProduct/{userId}/")
    public RestResponse saveTradeProduct(@PathVariable int userId, @RequestBody List<UserTradeConfigDto> configs) {
        configs.forEach(c -> c.setUserId(userId));
        tradeConfigs.put(userId, configs);
        return ok();
    }

    /** Books a trade for the user: an exec id and the record date are given when missing. */
    @PostMapping("/user/saveBooking/{userId}/")
    public RestResponse saveBooking(@PathVariable int userId, @RequestBody TransactionDetailDto booking) {
        booking.setUserId(userId);
        if (booking.getExecId() == null || booking.getExecId().isEmpty()) {
            booking.setExecId("B" + nextId.incrementAndGet());
        }
        if (booking.getRecordDate() == 0) {
            booking.setRecordDate(data.recordDate());
        }
        trades.add(booking);
        return ok();
    }

    @GetMapping("/user/stopAllStrategy/{userId}/")
    public RestResponse stopAllStrategy(@PathVariable int userId) {
        running.removeIf(id -> strategies.get(id).getUserId() == userId);
        return ok();
    }

    @GetMapping("/user/getTimeSettings/{userId}/")
    public List<TimeSettingDto> getTimeSettings(@PathVariable int userId) {
        return timeSettings.values().stream().filter(s -> s.getUserId() == userId).collect(Collectors.toList());
    }

    @PostMapping("/user/saveTimeSetting")
    public RestResponse saveTimeSetting(@RequestBody TimeSettingDto setting) {
        timeSettings.put(setting.getUserId() + "/" + setting.getTimeSettingType(), setting);
        return ok();
    }

    /** The user's positions from the trades booked before the record date. */
    @GetMapping("/user/queryYesterdayPosition/{userId}/")
    public List<PositionDto> queryYesterdayPosition(@PathVariable int userId) {
        int day = data.recordDate();
        return buildPositions(t -> t.getUserId() == userId && t.getRecordDate() < day);
    }

    /** Underlyings the user's trade configuration names; empty when it has none. */
    public Set<String> tradeUnderlyings(int userId) {
        return selectTradeProductConfig(userId).stream().map(UserTradeConfigDto::getUnderlying).collect(Collectors.toSet());
    }

    // ---- /transaction: the transaction server ----

    @GetMapping("/transaction/findDetailList/{userId}/")
    public List<TransactionDetailDto> findDetailList(@PathVariable int userId) {
        return trades.stream().filter(t -> t.getUserId() == userId).collect(Collectors.toList());
    }

    @GetMapping("/transaction/changeTradePortfolio/{execId}/{portfolioId}/{side}/{userId}/")
    public RestResponse changeTradePortfolio(@PathVariable String execId, @PathVariable int portfolioId,
                                             @PathVariable Side side, @PathVariable int userId) {
        List<TransactionDetailDto> moved = trades.stream().filter(t -> execId.equals(t.getExecId()) && t.getSide() == side
                && t.getUserId() == userId).collect(Collectors.toList());
        moved.forEach(t -> t.setPortfolioId(portfolioId));
        return moved.isEmpty() ? fail("no trade " + execId) : ok();
    }

    @GetMapping("/transaction/getDeltaSettings/{userId}/{type}/{exchange}/{underlying}/{contract}/{expiration}/")
    public DeltaSettingDto getDeltaSettings(@PathVariable int userId, @PathVariable DeltaSettingType type, @PathVariable String exchange,
                                            @PathVariable String underlying, @PathVariable String contract, @PathVariable int expiration) {
        return deltaSettings.get(deltaKey(userId, type, exchange, underlying, contract, expiration));
    }

    @PostMapping("/transaction/saveDeltaSettings")
    public RestResponse saveDeltaSettings(@RequestBody DeltaSettingDto setting) {
        deltaSettings.put(deltaKey(setting.getUserId(), setting.getType(), setting.getExchange(), setting.getUnderlying(),
                setting.getContract(), setting.getExpiration()), setting);
        return ok();
    }

    private static String deltaKey(int userId, DeltaSettingType type, String exchange, String underlying, String contract, int expiration) {
        return String.join("/", String.valueOf(userId), type.name(), exchange, underlying, contract, String.valueOf(expiration));
    }
}
