/*
 * Keeps the latest top of book for each product id in a static concurrent map, as a five-slot
 * double array indexed by the constants below, with NaN marking a value that was not supplied.
 */
package com.dalvadex.common.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StaticMarketDataManager {
    public final static int IDX_BID_PRICE = 0;
    public final static int IDX_ASK_PRICE = 1;
    public final static int IDX_LAST_PRICE = 2;
    public final static int IDX_BID_SIZE = 3;
    public final static int IDX_ASK_SIZE = 4;

    /**
     * 合约档位价 实时更新
     */
    private final static Map<Integer, double[]> productTopOfBook = new ConcurrentHashMap<>();
    /**
     * Returned for every unknown product, so all misses share this one array of NaNs.
     */
    private static final double[] NULL_TOP_OF_BOOK = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};

    /**
     * 更新合约档位行情
     */
    public static double[] updateTopOfBook(int uniqueProdId, double bid, double ask, double last, int bidSize, int askSize) {
        // Each update builds a fresh array and replaces the product's entry, so an array a caller
        // got earlier is not changed. Double.MAX_VALUE means no price, e.g. bid MAX_VALUE and ask
        // 10.5 give NaN in slot 0 and 10.5 in slot 1. Sizes are always stored, widened to double.
        double[] topofBook = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        if (Double.MAX_VALUE != bid) {
            topofBook[IDX_BID_PRICE] = bid;
        }
        if (Double.MAX_VALUE != ask) {
            topofBook[IDX_ASK_PRICE] = ask;
        }
        if (Double.MAX_VALUE != last) {
            topofBook[IDX_LAST_PRICE] = last;
        }
        topofBook[IDX_BID_SIZE] = bidSize;
        topofBook[IDX_ASK_SIZE] = askSize;
        productTopOfBook.put(uniqueProdId, topofBook);
        return topofBook;
    }

    public static double[] getTopOfBook(int uniqueProdId) {
        return productTopOfBook.getOrDefault(uniqueProdId, NULL_TOP_OF_BOOK);
    }

}
