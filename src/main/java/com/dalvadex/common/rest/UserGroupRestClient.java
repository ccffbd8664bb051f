/*
 * Blocking HTTP client for the "/user" endpoints on one host and port, built on a Spring
 * RestTemplate. The constructor sets up all shared state once: the URL prefix, a request factory
 * with connect and read timeouts, and a body-less entity that carries the token in an AUTH_TOKEN
 * header. Lookups, and some updates, put their arguments in the path of a GET that reuses that
 * entity. Calls that send a DTO or list copy its headers, add JSON Accept and Content-Type, and
 * POST. No method checks status codes or catches exceptions, so RestTemplate's errors reach the
 * caller.
 */
package com.dalvadex.common.rest;

import com.dalvadex.common.model.dto.ChangePasswordDto;
import com.dalvadex.common.model.dto.PortfolioDto;
import com.dalvadex.common.model.dto.PortfolioRiskDto;
import com.dalvadex.common.model.dto.PositionDto;
import com.dalvadex.common.model.dto.TimeSettingDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.model.dto.UserTradeConfigDto;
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

public class UserGroupRestClient {
    private RestTemplate restTemplate;
    private String reqUrlPrefix;
    /**
     * Holds only headers and is shared by every GET; the POST methods copy its headers rather than
     * changing them.
     */
    private HttpEntity<String> requestEntity;
    private String token;

    public UserGroupRestClient(String host, int port, String token) {
        this.token = token;
        reqUrlPrefix = "http://" + host + ":" + port + "/user";
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // Both values are in milliseconds, so a connect or read that takes longer than 30 seconds
        // fails with an exception instead of blocking forever.
        requestFactory.setConnectTimeout(30000);
        requestFactory.setReadTimeout(30000);
        restTemplate = new RestTemplate(requestFactory);

        HttpHeaders headers = new HttpHeaders();
        headers.add("AUTH_TOKEN", token);
        requestEntity = new HttpEntity<String>(headers);
    }

    /*
        更新用户剩余天数
    */
    public void updateUserDayLeft(int userId, int daysLeft){
        // The response body is parsed as a UserDto and then dropped. For userId 7 and daysLeft 30
        // the request is ".../user/updateUserDayLeft/7/30/".
        restTemplate.exchange(reqUrlPrefix + "/updateUserDayLeft/" + userId + "/" + daysLeft + "/", HttpMethod.GET, requestEntity, UserDto.class);
    }

    /*
         更改用户密码
     */
    public RestResponse updateUserPwd(ChangePasswordDto changePasswordDto){
        // Copies the shared headers into a new map so the JSON headers added below go on this
        // request only; adding them to the shared entity would put them on every later GET.
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // postForObject serializes the DTO to JSON and parses the reply into a RestResponse. It
        // returns the body directly, so the caller gets null when the server sends an empty body.
        return restTemplate.postForObject(reqUrlPrefix + "/updateTradeUserPwd/", new HttpEntity<Object>(changePasswordDto, headers), RestResponse.class);
    }

    public PortfolioDto newPortfolio(int userId, String portfolioName) {
        // portfolioName is concatenated into the path as it is, so a "/" in the name would split
        // it into extra path segments.
        ResponseEntity<PortfolioDto> responseEntity = restTemplate.exchange(reqUrlPrefix + "/savePortfolio/" + userId + "/" + portfolioName + "/", HttpMethod.GET, requestEntity, PortfolioDto.class);
        return responseEntity.getBody();
    }

    public List<PortfolioRiskDto> getPortfolioRisk(int userId){
        // The anonymous ParameterizedTypeReference keeps the element type at runtime, so the JSON
        // array is converted into PortfolioRiskDto objects rather than generic maps.
        ResponseEntity<List<PortfolioRiskDto>> responseEntity = restTemplate.exchange(reqUrlPrefix + "/queryPortfolioRisk/" + userId + "/", HttpMethod.GET, requestEntity,
                new ParameterizedTypeReference<List<PortfolioRiskDto>>() {
                });
        return responseEntity.getBody();
    }

    public RestResponse savePortfolioRisk(int userId, PortfolioRiskDto portfolioRiskDto){
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        return restTemplate.postForObject(reqUrlPrefix + "/savePortfolioRisk/" + userId + "/", new HttpEntity<Object>(portfolioRiskDto, headers), RestResponse.class);
    }

    public RestResponse saveBatchPortfolioRisk(int userId, List<PortfolioRiskDto> portfolioRiskDtoList){
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // The whole list goes as one JSON array in a single request. An empty list still sends
        // "[]".
        return restTemplate.postForObject(reqUrlPrefix + "/saveBatchPortfolioRisk/" + userId + "/", new HttpEntity<Object>(portfolioRiskDtoList, headers), RestResponse.class);
    }

    public RestResponse updatePortfolio(int userId, int id, String portfolioName) {
        // Updates by GET as well: the user, the portfolio id and the new name all travel in the
        // path, and the request has no body.
        ResponseEntity<RestResponse> responseEntity = restTemplate.exchange(reqUrlPrefix + "/updatePortfolio/" + userId + "/" + id + "/" + portfolioName + "/", HttpMethod.GET, requestEntity, RestResponse.class);
        return responseEntity.getBody();
    }

    public RestResponse deletePortfolio(int userId, int id) {
        ResponseEntity<RestResponse> responseEntity = restTemplate.exchange(reqUrlPrefix + "/deletePortfolio/" + userId + "/" + id + "/", HttpMethod.GET, requestEntity, RestResponse.class);
        return responseEntity.getBody();
    }

    public List<PortfolioDto> getPortfolio(int userId) {
        ResponseEntity<List<PortfolioDto>> responseEntity = restTemplate.exchange(reqUrlPrefix + "/queryPortfolio/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<PortfolioDto>>() {
        });
        return responseEntity.getBody();
    }

    @Deprecated
    public List<PositionDto> queryYesterdayPosition(int userId) {
        ResponseEntity<List<PositionDto>> response = restTemplate.exchange(reqUrlPrefix + "/queryYesterdayPosition/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<PositionDto>>() {
        });
        return response.getBody();
    }

    public List<UserDto> getAllTradeUsers() {
        // This is the only call without a user id. It returns every trade user the server lists,
        // or null if the body is empty.
        ResponseEntity<List<UserDto>> response = restTemplate.exchange(reqUrlPrefix + "/getAllTradeUsers/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<UserDto>>() {
        });
        return response.getBody();
    }

    public List<UserTradeConfigDto> queryTradeProduct(int userId) {
        ResponseEntity<List<UserTradeConfigDto>> responseEntity = restTemplate.exchange(reqUrlPrefix + "/selectTradeProductConfig/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<UserTradeConfigDto>>() {
        });
        return responseEntity.getBody();
    }

    public RestResponse saveTradeProduct(int userId, List<UserTradeConfigDto> userTradeConfigDtos) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // Sends the full list of trade configs for the user as one JSON array. The userId goes in
        // the path, not in the body.
        return restTemplate.postForObject(reqUrlPrefix + "/saveTradeProduct/" + userId + "/", new HttpEntity<Object>(userTradeConfigDtos, headers), RestResponse.class);
    }

    public RestResponse saveBooking(int userId, TransactionDetailDto booking ) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        return restTemplate.postForObject(reqUrlPrefix + "/saveBooking/" + userId + "/", new HttpEntity<Object>(booking, headers), RestResponse.class);
    }

    public RestResponse stopAllStrategy(int userId) {
        // Same as the other GET calls, but the body is unwrapped inline. Status and headers are
        // not looked at.
        return restTemplate.exchange(reqUrlPrefix + "/stopAllStrategy/" + userId + "/", HttpMethod.GET, requestEntity, RestResponse.class).getBody();
    }

    public List<TimeSettingDto> getTimeSettings(int userId) {
        ResponseEntity<List<TimeSettingDto>> responseEntity = restTemplate.exchange(reqUrlPrefix + "/getTimeSettings/" + userId + "/", HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<TimeSettingDto>>() {
        });
        return responseEntity.getBody();
    }

    public RestResponse saveTimeSetting(TimeSettingDto timeSettingDto) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // Unlike the others, this URL has no path arguments and no trailing slash, so everything
        // the server needs has to be in the JSON body.
        return restTemplate.postForObject(reqUrlPrefix + "/saveTimeSetting", new HttpEntity<Object>(timeSettingDto, headers), RestResponse.class);
    }


    public RestResponse createTradeUser(int userId, String userName) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // The POST has headers but no body, so it declares JSON content while sending none. Both
        // arguments go only in the path.
        return restTemplate.postForObject(reqUrlPrefix + "/createTradeUser/" + userId + "/" + userName + "/", new HttpEntity<Object>(headers), RestResponse.class);
    }

    public RestResponse deleteTradeUser(int userId, int deleteUserId) {
        MultiValueMap<String, String> headers = new LinkedMultiValueMap<String, String>(requestEntity.getHeaders());
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);//设置消息体类型为json
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        // The first id is the caller and the second is the user to delete. They must be in this
        // order, matching the path segments.
        return restTemplate.postForObject(reqUrlPrefix + "/deleteTradeUser/" + userId + "/" + deleteUserId + "/", new HttpEntity<Object>(headers), RestResponse.class);
    }

    public RestResponse updateMarginRatioAdjustment(int userId, double marginRatioAdjustment) {
        // The double is turned into text by Java string concatenation: 0.1 gives "0.1", 1 gives
        // "1.0" and 0.0001 gives "1.0E-4". That exact text is what appears in the path.
        ResponseEntity<RestResponse> responseEntity = restTemplate.exchange(reqUrlPrefix + "/updateMarginRatioAdjustment/" + userId + "/" + marginRatioAdjustment + "/", HttpMethod.GET, requestEntity, RestResponse.class);
        return responseEntity.getBody();
    }
}
