/*
 * Calls a trading engine's /strategy endpoints. These start and stop strategies, read and save
 * strategies and their options, fetch position snapshots under /eod, and send risk orders. Each
 * call joins the base prefix to path segments in a fixed order and sends the shared AUTH_TOKEN
 * entity. Reads are GETs whose JSON body is bound to the type named by a
 * ParameterizedTypeReference. Writes POST a JSON body with extra Accept and Content-Type headers.
 * setToken replaces the shared entity, so it changes the token for every later call.
 */
package com.dalvadex.common.rest;

import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.model.dto.PositionAccountDto;
import com.dalvadex.common.model.dto.PositionDto;
import com.dalvadex.common.model.dto.PositionProductDto;
import com.dalvadex.common.model.dto.RiskOrder;
import com.dalvadex.common.model.dto.StrategyDto;
import com.dalvadex.common.model.dto.StrategyOptionDto;
import com.dalvadex.common.model.rest.RestResponse;
import com.dalvadex.common.model.rest.RestResponseObject;

import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class TradingEngineRestClient {
	private RestTemplate restTemplate;
	private String reqUrlPrefix;
	private HttpEntity<String> requestEntity;
	private String token;

	public TradingEngineRestClient(String host, int port, String token) {
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		// Each timeout is 30000 ms, which is 30 seconds.
		requestFactory.setConnectTimeout(30 * 1000);
		requestFactory.setReadTimeout(30 * 1000);
		this.restTemplate = new RestTemplate(requestFactory);

		this.reqUrlPrefix = "http://" + host + ":" + port + "/strategy";

		HttpHeaders headers = new HttpHeaders();
		headers.add("AUTH_TOKEN", token);

		// Requests take their token only from this entity's headers, which is why setToken
		// rebuilds the entity rather than only storing the string.
		this.requestEntity = new HttpEntity<>(headers);
	}

	public void setToken(String token) {
		this.token = token;

		// The headers are built fresh from the new token, so no AUTH_TOKEN value from the old
		// entity is carried over.
		HttpHeaders headers = new HttpHeaders();
		headers.add("AUTH_TOKEN", token);

		this.requestEntity = new HttpEntity<>(headers);
	}

	public RestResponseObject<Boolean> portfolioCanDelete(int portfolioId) {
		// With portfolioId 12 this requests ".../portfolioCanDelete/12/", and the trailing slash
		// is part of the path sent.
		return restTemplate.exchange(reqUrlPrefix + "/portfolioCanDelete/" + portfolioId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<RestResponseObject<Boolean>>() {}).getBody();
	}

	public RestResponseObject<Integer> start(int strategyId, int userId) {
		// The order is strategyId then userId, so start(5, 7) requests ".../start/5/7".
		return restTemplate.exchange(reqUrlPrefix + "/start/" + strategyId + "/" + userId, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<RestResponseObject<Integer>>() {}).getBody();
	}

	public RestResponseObject<Integer> stop(int strategyId, int userId) {
		return restTemplate.exchange(reqUrlPrefix + "/stop/" + strategyId + "/" + userId, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<RestResponseObject<Integer>>() {}).getBody();
	}

	public StrategyDto queryStrategy(int userId, StrategyType strategyType, String exchange, String underlying, String contract, int expiration) {
		// Six segments follow in this order: userId, the enum constant name from
		// strategyType.name(), exchange, underlying, contract and expiration. Each one is followed
		// by a slash.
		return restTemplate.exchange(reqUrlPrefix + "/queryStrategy/" + userId + "/" + strategyType.name() + "/" + exchange + "/" + underlying + "/" + contract + "/" + expiration + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<StrategyDto>() {}).getBody();
	}

	public StrategyDto queryStrategy(int userId, StrategyType strategyType, int portfolioId) {
		// With userId 7 and portfolioId 12 the path is ".../queryStrategy/7/<type name>/12/",
		// three segments shorter than the six-value overload.
		return restTemplate.exchange(reqUrlPrefix + "/queryStrategy/" + userId + "/" + strategyType.name() + "/" + portfolioId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<StrategyDto>() {}).getBody();
	}

	public RestResponseObject<Integer> saveStrategy(StrategyDto strategyDto) {
		// The JSON headers go into a new map built from the token headers, so the shared entity
		// stays header-only for later GETs.
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		// exchange is used instead of postForObject because the generic
		// RestResponseObject<Integer> needs a ParameterizedTypeReference to bind.
		return restTemplate.exchange(reqUrlPrefix + "/saveStrategy", HttpMethod.POST, new HttpEntity<>(strategyDto, headers), new ParameterizedTypeReference<RestResponseObject<Integer>>() {}).getBody();
	}

	public List<StrategyOptionDto> queryStrategyOption(int strategyId, int userId) {
		return restTemplate.exchange(reqUrlPrefix + "/queryStrategyOption/" + strategyId + "/" + userId, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<StrategyOptionDto>>() {}).getBody();
	}

	public RestResponse saveStrategyOption(StrategyOptionDto strategyOptionDto) {
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		// RestResponse is not generic, so postForObject with a plain class binds it directly.
		return restTemplate.postForObject(reqUrlPrefix + "/saveStrategyOption", new HttpEntity<>(strategyOptionDto, headers), RestResponse.class);
	}

	public RestResponse saveBatchStrategyOption(List<StrategyOptionDto> strategyOptionDtos) {
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		// The whole list is serialized as one JSON array and sent in a single request.
		return restTemplate.postForObject(reqUrlPrefix + "/saveBatchStrategyOption", new HttpEntity<>(strategyOptionDtos, headers), RestResponse.class);
	}

	public RestResponseObject<Integer> refreshTradedCount(int strategyId, int userId) {
		return restTemplate.exchange(reqUrlPrefix + "/refreshTradedCount/" + strategyId + "/" + userId, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<RestResponseObject<Integer>>() {}).getBody();
	}

	public Boolean resetProductData() {
		// The /eod paths take no arguments, and the Boolean body is returned as received.
		return restTemplate.exchange(reqUrlPrefix + "/eod/resetProductData", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Boolean>() {}).getBody();
	}

	public List<PositionDto> getPosition() {
		return restTemplate.exchange(reqUrlPrefix + "/eod/getPosition/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<PositionDto>>() {}).getBody();
	}

	public List<PositionAccountDto> getPositionAccount() {
		return restTemplate.exchange(reqUrlPrefix + "/eod/getPositionAccount/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<PositionAccountDto>>() {}).getBody();
	}

	public List<PositionProductDto> getPositionProduct() {
		return restTemplate.exchange(reqUrlPrefix + "/eod/getPositionProduct/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<PositionProductDto>>() {}).getBody();
	}

	public Map<Integer, Map<Integer, PositionDto>> getTodayTradePosition() {
		// The reply binds to a map of maps, and Jackson turns the JSON object keys at both levels
		// into Integer keys.
		return restTemplate.exchange(reqUrlPrefix + "/eod/getTodayTradePosition/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Map<Integer, Map<Integer, PositionDto>>>() {}).getBody();
	}

	public void initPosition() {
		// The Void body is read and dropped, so the call matters only for its effect on the server
		// and for any exception it raises.
		restTemplate.exchange(reqUrlPrefix + "/eod/initPosition/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Void>() {}).getBody();
	}

	public List<String> queryUnderlying(int portfolioId, int userId) {
		// The order here is portfolioId then userId.
		return restTemplate.exchange(reqUrlPrefix + "/queryUnderlying/" + portfolioId + "/" + userId, HttpMethod.GET,
				requestEntity, new ParameterizedTypeReference<List<String>>() {}).getBody();
	}

	/**
	 * 发送 Risk Order
	 *
	 * @param riskOrders 要发送的 riskOrders
	 * @param riskUser 用户
	 * @return riskOrder Id 列表
	 */
	public RestResponseObject<List<Integer>> sendRiskOrder(List<RiskOrder> riskOrders, int riskUser) {
		// riskUser goes into the path and the orders go into the JSON body. The reply wraps the
		// list of ids.
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		return restTemplate.exchange(reqUrlPrefix + "/riskOrder/send/" + riskUser, HttpMethod.POST, new HttpEntity<>(riskOrders, headers), new ParameterizedTypeReference<RestResponseObject<List<Integer>>>() {}).getBody();
	}
}
