/*
 * Calls a remote /transaction service to list transaction details, move a trade to another
 * portfolio, and read and save delta settings. The constructor fixes a base URL and an entity that
 * carries the AUTH_TOKEN header, and GETs send that entity unchanged. The one POST sends JSON with
 * added Accept and Content-Type headers. Non-2xx replies and I/O errors reach the caller as
 * RestTemplate exceptions.
 */
package com.dalvadex.common.rest;

import com.dalvadex.common.messages.Side;
import com.dalvadex.common.model.constant.DeltaSettingType;
import com.dalvadex.common.model.dto.DeltaSettingDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;
import com.dalvadex.common.model.rest.RestResponse;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class TransactionRestClient {
	private RestTemplate restTemplate;
	private String reqUrlPrefix;
	private HttpEntity<String> requestEntity;
	private String token;

	public TransactionRestClient(String host, int port, String token) {
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setConnectTimeout(30 * 1000);
		// Connect and read both give up after 30000 ms.
		requestFactory.setReadTimeout(30 * 1000);
		this.restTemplate = new RestTemplate(requestFactory);
		this.token = token;

		this.reqUrlPrefix = "http://" + host + ":" + port + "/transaction";

		HttpHeaders headers = new HttpHeaders();
		headers.add("AUTH_TOKEN", token);

		this.requestEntity = new HttpEntity<>(headers);
	}

	public List<TransactionDetailDto> findDetailList(int userId) {
		// With userId 7 this requests ".../findDetailList/7/", trailing slash included.
		return restTemplate.exchange(reqUrlPrefix + "/findDetailList/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<TransactionDetailDto>>() {}).getBody();
	}

	public RestResponse changeTradePortfolio(String execId, int portfolioId, Side side, int userId) {
		// side is appended through its string form, while getDeltaSettings uses type.name(). For
		// execId "E1", portfolioId 3 and userId 7 the path is
		// ".../changeTradePortfolio/E1/3/<side>/7/".
		return restTemplate.exchange(reqUrlPrefix + "/changeTradePortfolio/" + execId + "/" + portfolioId + "/" + side + "/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<RestResponse>() {}).getBody();
	}

	public DeltaSettingDto getDeltaSettings(int userId, DeltaSettingType type, String exchange, String underlying, String contract, int expiration) {
		// The segments run userId, the type constant name, exchange, underlying, contract and
		// expiration, each followed by a slash.
		return restTemplate.exchange(reqUrlPrefix + "/getDeltaSettings/" + userId + "/" + type.name() + "/" + exchange + "/" + underlying + "/" + contract + "/" + expiration + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<DeltaSettingDto>() {}).getBody();
	}

	public RestResponse saveDeltaSettings(DeltaSettingDto deltaSettingsDto) {
		// The JSON headers go into a new map built from the token headers, so the shared entity
		// stays header-only for the GETs above.
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		// The reply is bound straight to RestResponse, with no ParameterizedTypeReference needed.
		return restTemplate.postForObject(reqUrlPrefix + "/saveDeltaSettings", new HttpEntity<>(deltaSettingsDto, headers), RestResponse.class);
	}
}
