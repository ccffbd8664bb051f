/*
 * Fetches a quote for one code from the Sina quote endpoint with a shared RestTemplate and returns
 * the comma-separated fields found inside the reply's quotes.
 */
package com.dalvadex.common.service.product;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public class SinaRestClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(SinaRestClient.class);
  private static RestTemplate restTemplate = new RestTemplate();

  /** Fetches the quote fields of a stock code; null when unavailable. */
  public static Object[] getMarketData(String stockCode) {
    // Only these two codes get the "sh" prefix; every other code is sent exactly as passed.
    if (stockCode.equals("000300") || stockCode.equals("000016")) {
      stockCode = "sh" + stockCode;
    }

    String data;
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.add("Referer", "http://finance.sina.com.cn");
      HttpEntity<String> entity = new HttpEntity<>(headers);
      data = restTemplate.exchange("http://hq.sinajs.cn/list=" + stockCode, HttpMethod.GET, entity,
          new ParameterizedTypeReference<String>() {}).getBody();
    } catch (Exception e) {
      // Any request failure is logged and reported as null, the same result as an empty reply.
      LOGGER.error("getMarketData", e);
      return null;
    }
    if (StringUtils.isNotEmpty(data)) {
      // Keeps the text between the first and last double quote, so var hq_str_x="a,b,c"; gives [a,
      // b, c]. An empty quoted value gives a one-element array holding "", and a reply with fewer
      // than two quotes gives null.
      int start = data.indexOf("\"");
      int end = data.lastIndexOf("\"");
      if (end > start) {
        data = data.substring(data.indexOf("\"") + 1, data.lastIndexOf("\""));
        return data.split(",");
      }
    }
    return null;
  }

}
