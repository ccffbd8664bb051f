/*
 * Fetches instrument record dates and product data with HTTP GET calls to a remote service under
 * its "/instrument" path. The constructor builds the URL prefix and one header-only request entity
 * carrying the token in an AUTH_TOKEN header. Every query method reuses both and returns the
 * deserialized response body as is.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.model.dto.ProductDataDto;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class InstrumentHttpClient implements InstrumentClient {
    private RestTemplate restTemplate;
    private String urlPrefix;

    /**
     * Has no body and is shared by all calls, so the token header is sent on every request.
     */
    private HttpEntity<String> requestEntity;

    private String host;
    private int port;

    public InstrumentHttpClient(String host, int port, String token) {
        urlPrefix = "http://" + host + ":" + port + "/instrument";

        this.host = host;
        this.port = port;

        this.restTemplate = new RestTemplate();

        HttpHeaders headers = new HttpHeaders();
        headers.add("AUTH_TOKEN", token);
        requestEntity = new HttpEntity<>(headers);
    }

    /**
     * Has no scheme or path, for example "h:8080".
     */
    public String getHostPort() {
        return host + ":" + port;
    }

    @Override
    public String queryRecordDate() {
        ResponseEntity<String> response = restTemplate.exchange(urlPrefix + "/recordDate",
                HttpMethod.GET,
                requestEntity,
                String.class);

        return response.getBody();
    }

    @Override
    public List<ProductDataDto> queryProductData() {
        // A ParameterizedTypeReference is needed because a plain class literal cannot express the
        // generic List<ProductDataDto> element type for deserialization.
        ResponseEntity<List<ProductDataDto>> response =
                restTemplate.exchange(urlPrefix + "/getProductData",
                        HttpMethod.GET,
                        requestEntity,
                        new ParameterizedTypeReference<List<ProductDataDto>>() {});
        return response.getBody();
    }

    @Override
    public List<ProductDataDto> queryProductData(int userId) {
        // The user id goes in as a path segment with a trailing slash, so 42 gives
        // ".../getProductDataByUser/42/".
        ResponseEntity<List<ProductDataDto>> response =
                restTemplate.exchange(urlPrefix + "/getProductDataByUser/" + userId + "/",
                        HttpMethod.GET,
                        requestEntity,
                        new ParameterizedTypeReference<List<ProductDataDto>>() {});
        return response.getBody();
    }

    @Override
    public Long queryRecordDateUpdateTime() {
        ResponseEntity<Long> response = restTemplate.exchange(urlPrefix + "/recordDateUpdateTime",
                HttpMethod.GET,
                requestEntity,
                Long.class);

        return response.getBody();
    }
}
