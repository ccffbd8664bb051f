/*
 * Sends log records to a remote service's /system endpoints and reads one setting back. The
 * constructor fixes the base URL and a body-less entity that carries the AUTH_TOKEN header. Every
 * call reuses these, so one client stays bound to a single host, port and token. The two log
 * methods fill a DTO and POST it as JSON, and the expire-time read is a plain GET. Non-2xx replies
 * and I/O errors reach the caller as RestTemplate exceptions.
 */
package com.dalvadex.common.rest;

import com.dalvadex.common.model.constant.SystemLogType;
import com.dalvadex.common.model.constant.UserOperationType;
import com.dalvadex.common.model.dto.SystemLogDto;
import com.dalvadex.common.model.dto.UserOperationLogDto;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class SystemRestClient {
	private RestTemplate restTemplate;
	private String reqUrlPrefix;
	private HttpEntity<String> requestEntity;
	private String token;

	public SystemRestClient(String host, int port, String token) {
		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		// Both timeouts are 30 * 1000 = 30000 ms, so a stalled connect or read fails after 30
		// seconds instead of blocking the caller.
		requestFactory.setConnectTimeout(30 * 1000);
		requestFactory.setReadTimeout(30 * 1000);
		this.restTemplate = new RestTemplate(requestFactory);
		this.token = token;

		this.reqUrlPrefix = "http://" + host + ":" + port + "/system";

		HttpHeaders headers = new HttpHeaders();
		headers.add("AUTH_TOKEN", token);

		// This entity is sent as-is for GETs and is the header source for POSTs, so the token
		// travels on every request.
		this.requestEntity = new HttpEntity<>(headers);
	}

	public void addLog(int userId, SystemLogType systemLogType, String content) {
		SystemLogDto systemLogDto = new SystemLogDto();

		systemLogDto.setUserId(userId);
		systemLogDto.setSystemLogType(systemLogType);
		systemLogDto.setContent(content);

		// A new header map is built from the token headers, so the JSON headers are added for this
		// request only and not to the shared entity.
		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		HttpEntity<SystemLogDto> request = new HttpEntity<>(systemLogDto, headers);

		// Passing Void.class discards any response body, so the caller learns of failure only
		// through an exception.
		restTemplate.postForObject(reqUrlPrefix + "/addSystemLog", request, Void.class);
	}

	public void addUserOperationLog(int userId, String userName, UserOperationType operationType, String mac, String ip, String clientVersion, String language) {
		UserOperationLogDto userOperationLogDto = new UserOperationLogDto();

		userOperationLogDto.setUserId(userId);
		userOperationLogDto.setIp(ip);
		userOperationLogDto.setUserName(userName);
		userOperationLogDto.setOperationType(operationType);
		userOperationLogDto.setMac(mac);
		userOperationLogDto.setClientVersion(clientVersion);
		userOperationLogDto.setLanguage(language);

		MultiValueMap<String, String> headers = new LinkedMultiValueMap<>(requestEntity.getHeaders());

		headers.add("Accept", "application/json");
		headers.add("Content-Type", "application/json");

		HttpEntity<UserOperationLogDto> request = new HttpEntity<>(userOperationLogDto, headers);

		restTemplate.postForObject(reqUrlPrefix + "/addUserOperationLog", request, Void.class);
	}

	public int getUserOperationLogExpireTime() {
		// The Integer body is unboxed to int on return, so the response must carry a number.
		return restTemplate.exchange(reqUrlPrefix + "/getUserOperationLogExpireTime", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<Integer>() {}).getBody();
	}
}
