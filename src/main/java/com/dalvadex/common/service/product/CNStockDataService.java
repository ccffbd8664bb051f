/*
 * Fetches a stock's market data array from SinaRestClient and returns one element of it as a price
 * passed through NumberUtil.round with two places, falling back to 0.0 when the array is null or
 * too short to hold that element.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.util.NumberUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CNStockDataService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CNStockDataService.class);

    public static double getStockPreClosePrice(String stockCode) {
        Object[] marketData = SinaRestClient.getMarketData(stockCode);
        if (marketData == null || marketData.length <= 2) {
            return 0.0;
        }
        // Element 2 is read here and element 3 in getStockClosePrice; a value that is not numeric
        // makes parseDouble throw to the caller.
        return NumberUtil.round(Double.parseDouble(marketData[2].toString()), 2);
    }

    public static double getStockClosePrice(String stockCode) {
        Object[] marketData = SinaRestClient.getMarketData(stockCode);
        if (marketData == null || marketData.length <= 3) {
            return 0.0;
        }
        return NumberUtil.round(Double.parseDouble(marketData[3].toString()), 2);
    }

}
