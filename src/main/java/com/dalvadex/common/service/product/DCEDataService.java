/*
 * Downloads DCE day quotes for futures and then options as tab-separated text and merges them into
 * one map of ProductDataDto keyed by contract id. getSettlePrice posts a form for each trade type
 * to its configured URL and passes the body to resolvingData, which locates columns by header
 * title on the first line and parses each data row. Both requests fill the same map, so an option
 * row whose id matches a futures row replaces it, and each request has its own try so a failed
 * futures download still lets the options be fetched.
 */
package com.dalvadex.common.service.product;

import com.google.common.base.Splitter;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.util.ProductUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DCEDataService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DCEDataService.class);

    private static RestTemplate restTemplate = new RestTemplate();

    public static Map<String, ProductDataDto> getSettlePrice(int recordDate) {
        LOGGER.info("DCE get settle data");
        Map<String, ProductDataDto> result = new HashMap<>();
        String recordDateStr = String.valueOf(recordDate);
        // recordDate is read as yyyyMMdd and split into year, month and day strings; fewer than
        // eight digits makes substring throw before any request, and that exception leaves this
        // method.
        String yyyy = recordDateStr.substring(0, 4);
        String MM = recordDateStr.substring(4, 6);
        String dd = recordDateStr.substring(6);

        // 期货数据
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("dayQuotes.variety", "all");
            // Trade type "0" is sent with the futures URL here and "1" with the options URL below;
            // the other form fields are the same.
            params.add("dayQuotes.trade_type", "0");
            params.add("year", yyyy);
            // 月份参数从0开始
            params.add("month", (Integer.parseInt(MM) - 1) + "");
            params.add("day", dd);
            params.add("exportFlag", "txt");
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(params, headers);
            String futureResponse = restTemplate.exchange(SystemConfig.EXCHANGE.getDceFutSettleDataUrl(),
                    HttpMethod.POST, requestEntity, String.class).getBody();
            // A null body makes splitToList throw, which is logged here and leaves the map
            // unchanged.
            resolvingData(futureResponse, result);
        } catch (Exception e) {
            LOGGER.error("resolvingData", e);
        }
        // 期权数据
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("dayQuotes.variety", "all");
            params.add("dayQuotes.trade_type", "1");
            params.add("year", yyyy);
            // 月份参数从0开始
            params.add("month", (Integer.parseInt(MM) - 1) + "");
            params.add("day", dd);
            params.add("exportFlag", "txt");
            HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(params, headers);
            String optionResponse = restTemplate.exchange(SystemConfig.EXCHANGE.getDceOptSettleDataUrl(),
                    HttpMethod.POST, requestEntity, String.class).getBody();
            resolvingData(optionResponse, result);
        } catch (Exception e) {
            LOGGER.error("resolvingOptData", e);
        }
        return result;
    }

    /**
     * Fills and returns the same map it is given. Lines are split on CRLF and cells on runs of
     * tabs; the first line is the header and fixes the expected cell count, and only later lines
     * with exactly that count are parsed, so footer or summary lines with a different count are
     * skipped. Because consecutive tabs collapse, a row with an empty cell yields fewer values and
     * is skipped too.
     */
    public static Map<String, ProductDataDto> resolvingData(String futureStr, Map<String, ProductDataDto> result) {
        List<String> lines = Splitter.on("\r\n").splitToList(futureStr);
        // Column positions stay null until their title appears in the header line.
        Integer productNameIndex = null;
        Integer expirationIndex = null;
        Integer settlePriceIndex = null;
        Integer closePriceIndex = null;
        Integer openPriceIndex = null;
        Integer highPriceIndex = null;
        Integer lowPriceIndex = null;
        Integer tradeVolumeIndex = null;
        Integer openPosIndex = null;
        Integer tradeValueIndex = null;
        Integer productIdIndex = null;
        int colSize = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            List<String> values = Splitter.onPattern("\t+").splitToList(line);
            if (i == 0) {
                colSize = values.size();
                for (int j = 0; j < values.size(); j++) {
                    String val = values.get(j).trim();
                    // Header cells are trimmed and matched exactly against fixed column titles; an
                    // unmatched title is ignored.
                    if ("商品名称".equals(val)) {
                        productNameIndex = j;
                    } else if ("合约名称".equals(val)) {
                        productIdIndex = j;
                    } else if ("交割月份".equals(val)) {
                        expirationIndex = j;
                    } else if ("结算价".equals(val)) {
                        settlePriceIndex = j;
                    } else if ("收盘价".equals(val)) {
                        closePriceIndex = j;
                    } else if ("开盘价".equals(val)) {
                        openPriceIndex = j;
                    } else if ("最高价".equals(val)) {
                        highPriceIndex = j;
                    } else if ("最低价".equals(val)) {
                        lowPriceIndex = j;
                    } else if ("成交量".equals(val)) {
                        tradeVolumeIndex = j;
                    } else if ("持仓量".equals(val)) {
                        openPosIndex = j;
                    } else if ("成交额".equals(val)) {
                        tradeValueIndex = j;
                    }

                }
            } else if (values.size() == colSize) {
                String productId;
                // When both the product-name and delivery-month columns exist, the id is the code
                // mapped from the product name in ProductUtil.DCE_PG_CHS_2_CODE followed by the
                // month text; otherwise the contract column is used as is.
                if (productNameIndex != null && expirationIndex != null) {
                    String productName = values.get(productNameIndex);
                    String expiration = values.get(expirationIndex);
                    productId = ProductUtil.DCE_PG_CHS_2_CODE.get(productName) + expiration;
                } else if (productIdIndex != null) {
                    productId = values.get(productIdIndex);
                } else {
                    // Without any id column no row can be keyed, so parsing stops and the map is
                    // returned with whatever it already held.
                    return result;
                }

                ProductDataDto productDataDto = new ProductDataDto();
                productDataDto.setProductId(productId);
                // 结算价
                try {
                    // A column missing from the header leaves its index null, and get(null) throws
                    // on unboxing; like a bad number, the exception is swallowed and that field
                    // keeps its default.
                    productDataDto
                            .setSettlPrice(Double.parseDouble(values.get(settlePriceIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 收盘价
                try {
                    productDataDto.setClosePx(Double.parseDouble(values.get(closePriceIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 开盘价
                try {
                    productDataDto.setOpenPx(Double.parseDouble(values.get(openPriceIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 最高价
                try {
                    productDataDto
                            .setHighestPrice(Double.parseDouble(values.get(highPriceIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 最低价
                try {
                    productDataDto
                            .setLowestPrice(Double.parseDouble(values.get(lowPriceIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 成交量
                try {
                    productDataDto.setTotalVolumeTraded(
                            Integer.parseInt(values.get(tradeVolumeIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 持仓量
                try {
                    productDataDto.setOpenPosition(
                            Integer.parseInt(values.get(openPosIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // 成交金额
                try {
                    productDataDto.setTotalValueTraded(
                            Integer.parseInt(values.get(tradeValueIndex).trim().replaceAll(",", "")));
                } catch (Exception e) {
                }
                // Later rows with the same id replace earlier ones.
                result.put(productId, productDataDto);
            }
        }
        return result;
    }
}
