/*
 * Fetches INE daily quote data for options and futures as JSON and turns each entry of the
 * o_curinstrument array into a ProductDataDto keyed by contract id. getSettlePrice collects
 * options first and then merges futures into the same map. The two fetch methods share the same
 * field parsing but build ids differently: options use INSTRUMENTID, futures join PRODUCTGROUPID
 * and DELIVERYMONTH. Failures are handled at two levels, with a bad entry logged and skipped and a
 * failed request or unreadable body yielding an empty map.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.util.HttpUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.configurationprocessor.json.JSONArray;
import org.springframework.boot.configurationprocessor.json.JSONObject;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class INEService {
    private static final Logger LOGGER = LoggerFactory.getLogger(INEService.class);

    /**
     * The shared template sends requests through the Apache HttpClient returned by
     * HttpUtil.httpClient, and its converter at position 1 is replaced so String responses are
     * decoded as UTF-8.
     */
    private static final RestTemplate restTemplate = new RestTemplate(
            new HttpComponentsClientHttpRequestFactory(HttpUtil.httpClient())) {
        {
            getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
        }
    };

    public static Map<String, ProductDataDto> getSettlePrice(int recordDate) {
        LOGGER.info("INE get settle data");
        Map<String, ProductDataDto> settlePrice = getOptionSettlePrice(recordDate,
                SystemConfig.EXCHANGE.getIneOptSettleDataUrl());
        // putAll runs after the options map is built, so on a shared key the futures entry
        // replaces the option entry.
        settlePrice.putAll(getFutureSettlePrice(recordDate, SystemConfig.EXCHANGE.getIneFutSettleDataUrl()));
        return settlePrice;
    }

    /**
     * 获取每日所有期权的Map
     */
    static Map<String, ProductDataDto> getOptionSettlePrice(int recordDate, String url) {
        Map<String, ProductDataDto> settlePrice = new HashMap<>();
        try {
            String body = restTemplate.exchange(getUrl(url, recordDate), HttpMethod.GET, null, String.class).getBody();
            // A null or non-JSON body, or one without the o_curinstrument array, throws here and
            // the outer catch returns the empty map.
            JSONObject jsonObject = new JSONObject(body);
            JSONArray instruments = jsonObject.getJSONArray("o_curinstrument");
            for (int i = 0; i < instruments.length(); i++) {
                // Each entry has its own try, so a non-object element or a missing INSTRUMENTID
                // drops only that entry and the loop goes on.
                try {
                    JSONObject instrument = (JSONObject) instruments.get(i);
                    String product = instrument.get("INSTRUMENTID").toString().trim();
                    // An id that is empty after trimming is skipped.
                    if(!StringUtils.isEmpty(product)) {
                        ProductDataDto productDataDto = new ProductDataDto();
                        productDataDto.setProductId(product);
                        // 结算价
                        try {
                            // Each field is read with get, turned to text, stripped of commas and
                            // trimmed, so "1,234.5" parses as 1234.5; a missing key or unparsable
                            // text is swallowed and the field keeps its default.
                            productDataDto.setSettlPrice(
                                    Double.parseDouble(instrument.get("SETTLEMENTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 收盘价
                        try {
                            productDataDto.setClosePx(Double.parseDouble(instrument.get("CLOSEPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 开盘价
                        try {
                            productDataDto.setOpenPx(Double.parseDouble(instrument.get("OPENPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 最高价
                        try {
                            productDataDto.setHighestPrice(Double.parseDouble(instrument.get("HIGHESTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 最低价
                        try {
                            productDataDto.setLowestPrice(Double.parseDouble(instrument.get("LOWESTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 成交额
                        try {
                            productDataDto.setTotalValueTraded(Double.parseDouble(instrument.get("TURNOVER").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 成交量
                        try {
                            // VOLUME and OPENINTEREST are parsed as int, so text such as "12.0"
                            // fails and leaves the field at its default.
                            productDataDto.setTotalVolumeTraded(Integer.parseInt(instrument.get("VOLUME").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 持仓量
                        try {
                            productDataDto.setOpenPosition(Integer.parseInt(instrument.get("OPENINTEREST").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        settlePrice.put(product, productDataDto);
                    }
                } catch (Exception e) {
                    // The whole instruments array is passed as the placeholder argument, so the
                    // log line holds every entry, not just the failing one.
                    LOGGER.error("Option jsonParse error:{}", instruments, e);
                }
            }
        } catch (Exception e) {
            LOGGER.error("getOptionSettlePrice",e);
        }
        return settlePrice;
    }

    /**
     * 获取每日所有期货的Map
     */
    static Map<String, ProductDataDto> getFutureSettlePrice(int recordDate, String url) {
        Map<String, ProductDataDto> settlePrice = new HashMap<>();
        try {
            String body = restTemplate.exchange(getUrl(url, recordDate), HttpMethod.GET, null, String.class).getBody();
            JSONObject jsonObject = new JSONObject(body);
            JSONArray instruments = jsonObject.getJSONArray("o_curinstrument");
            for (int i = 0; i < instruments.length(); i++) {
                try {
                    JSONObject instrument = (JSONObject) instruments.get(i);
                    // 期货合约的产品id
                    String productId = instrument.get("PRODUCTGROUPID").toString().trim() + instrument.get("DELIVERYMONTH").toString().trim();
                    // The entry is skipped only when both parts are empty, since otherwise the
                    // joined id is non-empty.
                    if(!StringUtils.isEmpty(productId)) {
                        ProductDataDto productDataDto = new ProductDataDto();
                        productDataDto.setProductId(productId);
                        // 结算价
                        try {
                            // Fields follow the same rules as in getOptionSettlePrice: commas
                            // removed, then trimmed, with failures leaving the default.
                            productDataDto.setSettlPrice(Double.parseDouble(instrument.get("SETTLEMENTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 收盘价，今收盘
                        try {
                            productDataDto.setClosePx(Double.parseDouble(instrument.get("CLOSEPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 开盘价
                        try {
                            productDataDto.setOpenPx(Double.parseDouble(instrument.get("OPENPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 最高价
                        try {
                            productDataDto.setHighestPrice(Double.parseDouble(instrument.get("HIGHESTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 最低价
                        try {
                            productDataDto.setLowestPrice(Double.parseDouble(instrument.get("LOWESTPRICE").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 成交额
                        try {
                            productDataDto.setTotalValueTraded(Double.parseDouble(instrument.get("TURNOVER").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 成交量
                        try {
                            productDataDto.setTotalVolumeTraded(Integer.parseInt(instrument.get("VOLUME").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        // 持仓量
                        try {
                            productDataDto.setOpenPosition(Integer.parseInt(instrument.get("OPENINTEREST").toString().replaceAll(",", "").trim()));
                        } catch (Exception e) {
                        }
                        settlePrice.put(productId, productDataDto);
                    }
                } catch (Exception e) {
                    LOGGER.error("Future jsonParse error:{}", instruments, e);
                }
            }
        } catch (Exception e) {
            LOGGER.error("getFutureSettlePrice",e);
        }
        return settlePrice;
    }

    private static String getUrl(String url, int recordDate) {
        // The configured pattern receives the whole recordDate as its single format argument.
        return String.format(url, recordDate);
    }

}
