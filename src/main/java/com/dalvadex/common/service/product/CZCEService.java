/*
 * Fetches CZCE daily settlement reports for futures and options as pipe-delimited text and parses
 * each data row into a ProductDataDto keyed by contract id. The public getSettlePrice runs the
 * private overload once per configured URL and merges the maps, so an option id equal to a futures
 * id overwrites it. getAndSetPrice reads fields by fixed column position, and parse failures fall
 * back to 0.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.model.dto.ProductDataDto;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class CZCEService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CZCEService.class);

    private static final RestTemplate restTemplate = new RestTemplate() {
        {
            // Puts a UTF-8 StringHttpMessageConverter at position 1 of the default converter list
            // so String bodies are decoded as UTF-8.
            getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
        }
    };

    public static Map<String, ProductDataDto> getSettlePrice(int recordDate) {
        LOGGER.info("CZCE get settle data");
        Map<String, ProductDataDto> settlePrice = getSettlePrice(SystemConfig.EXCHANGE.getCzceFutSettleDataUrl(),
                recordDate);
        settlePrice.putAll(getSettlePrice(SystemConfig.EXCHANGE.getCzceOptSettleDataUrl(), recordDate));
        return settlePrice;
    }

    private static Map<String, ProductDataDto> getSettlePrice(String url, int recordDate) {
        Map<String, ProductDataDto> settlePrice = new HashMap<>();
        try {
            String body = restTemplate.exchange(getUrl(url, recordDate), HttpMethod.GET, null, String.class).getBody();
            if (!StringUtils.isEmpty(body)) {
                String[] dataAry = body.split("\\n");
                // Rows 0 and 1 are skipped as header lines; a trailing newline adds no empty row
                // because split drops trailing empty strings.
                for (int i = 2; i < dataAry.length; i++) {
                    String[] productAry = dataAry[i].split("\\|");
                    ProductDataDto productDataDto = new ProductDataDto();
                    productDataDto.setProductId(productAry[0].trim());
                    getAndSetPrice(productDataDto, productAry);
                    settlePrice.put(productAry[0].trim(), productDataDto);
                }
            }
        } catch (Exception e) {
            // A failure here, including a short row that throws out of getAndSetPrice, ends the
            // loop and returns the rows already stored.
            LOGGER.warn("getSettlePrice", e);
        }
        return settlePrice;
    }

    /**
     * Column layout after splitting on '|': 0 id, 2 open, 3 high, 4 low, 5 close, 6 settle, 9
     * volume, 10 open interest, 12 turnover.
     */
    private static void getAndSetPrice(ProductDataDto productDataDto, String[] productAry) {
        double settle;
        try {
            settle = Double.parseDouble(productAry[6].trim().replaceAll(",", ""));
        } catch (NumberFormatException e) {
            settle = 0.0;
        }
        productDataDto.setSettlPrice(settle);
        double close;
        try {
            close = Double.parseDouble(productAry[5].trim().replaceAll(",", ""));
        } catch (NumberFormatException e) {
            close = 0.0;
        }
        productDataDto.setClosePx(close);

        // 开盘价
        double openprice = 0.0;
        try {
            openprice = Double.parseDouble(productAry[2].trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setOpenPx(openprice);

        double highestprice = 0.0;
        try {
            highestprice = Double.parseDouble(productAry[3].trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setHighestPrice(highestprice);

        double lowestprice = 0.0;
        try {
            lowestprice = Double.parseDouble(productAry[4].trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setLowestPrice(lowestprice);

        int openinterest = 0;
        try {
            openinterest = Integer.valueOf(productAry[10].trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setOpenPosition(openinterest);
        // 成交量
        int volume = 0;
        try {
            volume = Integer.valueOf(productAry[9].trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setTotalVolumeTraded(volume);
        // 成交额
        double turnover = 0.0;
        try {

            // Turnover is multiplied by 10000 after parsing, so "12.5" becomes 125000.0.
            turnover = Double.parseDouble(productAry[12].trim().replaceAll(",", "")) * 10000;
        } catch (Exception e) {
        }
        productDataDto.setTotalValueTraded(turnover);
    }

    private static String getUrl(String url, int recordDate) {
        // The pattern gets two arguments: recordDate / 10000, which keeps the four leading digits
        // of a yyyyMMdd value, and the full recordDate.
        return String.format(url, recordDate / 10000, recordDate);
    }

}
