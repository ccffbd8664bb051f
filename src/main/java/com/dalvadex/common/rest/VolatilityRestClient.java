/*
 * Blocking client for the "/volatility" endpoints, with the same shared RestTemplate, 30-second
 * timeouts and AUTH_TOKEN header entity as the user client. volUpdate builds a VolatilityDto from
 * its arguments and POSTs it as JSON. The two volQuery overloads GET either one value as raw text
 * or a user's whole list.
 */
package com.dalvadex.common.rest;

import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.dto.VolatilityDto;
import com.dalvadex.common.model.rest.RestResponse;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class VolatilityRestClient {

    private RestTemplate restTemplate;
    private String reqUrlPrefix;
    private HttpEntity<String> requestEntity;
    /**
     * The constructor never assigns this field, so it stays null; requests get the token only
     * through requestEntity's header.
     */
    private String token;

    public VolatilityRestClient(String host, int port, String token) {
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(30000);
        requestFactory.setReadTimeout(30000);
        restTemplate = new RestTemplate(requestFactory);
        reqUrlPrefix = "http://" + host + ":" + port + "/volatility";
        HttpHeaders headers = new HttpHeaders();
        headers.add("AUTH_TOKEN", token);
        requestEntity = new HttpEntity<String>(headers);
    }

    public RestResponse volUpdate(VolatilityType volatilityType, int userId, String productId, String month, PutOrCall putOrCall, String volStr) {
        VolatilityDto volatilityDto = new VolatilityDto();
        volatilityDto.setVolatilityType(volatilityType);
        volatilityDto.setUserId(userId);
        volatilityDto.setProduct(productId);
        // Parsed before any request is sent, so a non-numeric or null month throws
        // NumberFormatException; "06" becomes 6.
        volatilityDto.setMonth(Integer.parseInt(month));
        // putOrCall must not be null, because value() is called on it here.
        volatilityDto.setPutOrCall(putOrCall.value());
        volatilityDto.setVolatility(volStr);
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        HttpEntity<VolatilityDto> request = new HttpEntity<>(volatilityDto, headers);
        return restTemplate.postForObject(reqUrlPrefix + "/volUpdate", request, RestResponse.class);
    }

    public String volQuery(VolatilityType volatilityType, int userId, String productId, int month, int putOrCall) {
        // The segment order is type, user, product, month, put/call. The body comes back as an
        // unparsed String, and there is no trailing slash, unlike the list overload.
        ResponseEntity<String> responseEntity = restTemplate.exchange(reqUrlPrefix + "/volQuery/" + volatilityType.value() + "/" + userId + "/" + productId + "/" + month + "/" + putOrCall, HttpMethod.GET, requestEntity, String.class);
        return responseEntity.getBody();

    }

    /**
     * This overload takes only the user id, with a trailing slash, and the reply is converted into
     * a typed list through ParameterizedTypeReference.
     */
    public List<VolatilityDto> volQuery(int userId) {
        ResponseEntity<List<VolatilityDto>> responseEntity = restTemplate.exchange(reqUrlPrefix + "/volQuery/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<VolatilityDto>>() {
        });
        return responseEntity.getBody();

    }

    @Deprecated
    public void volDelete(String productId, String month, int putOrCall) {
        // Takes no user id, passes month through as the string given, and ignores the response.
        restTemplate.exchange(reqUrlPrefix + "/volDelete/" + productId + "/" + month + "/" + putOrCall, HttpMethod.GET, requestEntity, RestResponse.class);

    }

}
