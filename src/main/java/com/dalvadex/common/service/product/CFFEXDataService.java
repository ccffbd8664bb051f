/*
 * Downloads one day's CFFEX settlement report as XML and turns it into ProductDataDto objects
 * keyed by instrument id. getSettlePrice builds the URL from the yyyyMMdd record date, fetches the
 * body with a shared static RestTemplate, parses it with dom4j and passes each child element of
 * the root to getAndSetPrice, which fills the price, volume, position and turnover fields. Any
 * exception while fetching or parsing is printed and the map built so far is returned, so callers
 * get an empty or partial map rather than an exception.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.model.dto.ProductDataDto;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class CFFEXDataService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CFFEXDataService.class);
    /**
     * A single RestTemplate with default settings is shared by every call, since all methods are
     * static.
     */
    private static RestTemplate restTemplate = new RestTemplate();

    public static Map<String, ProductDataDto> getSettlePrice(int recordDate) {
        LOGGER.info("CFFEX get settle data");
        Map<String, ProductDataDto> result = new HashMap<>();
        try {
            String recordDateStr = String.valueOf(recordDate);
            // A yyyyMMdd value splits into "yyyyMM" and "dd", which fill placeholders {0} and {1}
            // of the configured URL pattern; a shorter recordDate makes substring throw, and the
            // empty map is returned.
            String yyyyMM = recordDateStr.substring(0, 6);
            String dd = recordDateStr.substring(6);
            String url = MessageFormat.format(SystemConfig.EXCHANGE.getCffexOptSettleDataUrl(), yyyyMM, dd);
            String response = restTemplate.exchange(url, HttpMethod.GET, null, String.class).getBody();
            // A null or empty body skips parsing and yields an empty map.
            if (StringUtils.isNotEmpty(response)) {
                // 不解析外部实体
                SAXReader reader = new SAXReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document document = reader.read(new StringReader(response));
                Element root = document.getRootElement();
                // Each direct child of the root is treated as one instrument's record, whatever
                // its tag name.
                List<Element> dailydata = root.elements();
                for (Element data : dailydata) {
                    ProductDataDto productDataDto = new ProductDataDto();
                    // A record without an instrumentid child makes element() return null, so
                    // getText() throws; the outer catch then ends the whole loop and the partly
                    // filled map is returned.
                    String productId = data.element("instrumentid").getText();
                    if(StringUtils.isEmpty(productId)){
                        continue;
                    }
                    productDataDto.setProductId(productId);
                    getAndSetPrice(productDataDto, data);
                    // A repeated instrument id replaces the earlier entry.
                    result.put(productId, productDataDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads each numeric child by tag, trims it and removes thousands separators before parsing,
     * so "1,234.5" becomes 1234.5; a missing tag or unparsable text is swallowed and the field is
     * set to 0 instead.
     */
    private static void getAndSetPrice(ProductDataDto productDataDto, Element data) {
        // 结算价
        double settlePrice = 0.0;
        try {
            settlePrice = Double.parseDouble(data.element("settlementprice").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setSettlPrice(settlePrice);
        // 收盘价
        double close = 0.0;
        try {
            close = Double.parseDouble(data.element("closeprice").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setClosePx(close);
        // 开盘价
        double openprice = 0.0;
        try {
            openprice = Double.parseDouble(data.element("openprice").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setOpenPx(openprice);

        // 最高价
        double highestprice = 0.0;
        try {
            highestprice = Double.parseDouble(data.element("highestprice").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setHighestPrice(highestprice);
        double lowestprice = 0.0;
        try {
            lowestprice = Double.parseDouble(data.element("lowestprice").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setLowestPrice(lowestprice);

        int openinterest = 0;
        try {
            // Open interest and volume are parsed as int, so text with a decimal point such as
            // "12.0" fails and leaves 0.
            openinterest = Integer.valueOf(data.element("openinterest").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setOpenPosition(openinterest);
        // 成交量
        int volume = 0;
        try {
            volume = Integer.valueOf(data.element("volume").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setTotalVolumeTraded(volume);
        // 成交额
        double turnover = 0.0;
        try {
            turnover = Double.valueOf(data.element("turnover").getText().trim().replaceAll(",", ""));
        } catch (Exception e) {
        }
        productDataDto.setTotalValueTraded(turnover);
    }
}
