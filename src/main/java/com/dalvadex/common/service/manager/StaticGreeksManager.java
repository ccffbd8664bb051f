/*
 * Holds fixed slot positions for an array of per-product pricing values: theoretical bid and ask,
 * the greeks, theoretical mid, underlying mid, rate and mid volatility.
 */
package com.dalvadex.common.service.manager;

public class StaticGreeksManager {

    /**买方理论价*/
    public final static int IDX_BID_THEO_PRICE = 0;
    /**卖方理论价*/
    public final static int IDX_ASK_THEO_PRICE = 1;
    /**DELTA值*/
    public final static int IDX_DELTA = 2;
    /**GAMMA值*/
    public final static int IDX_GAMMA = 3;
    /**VEGA值*/
    public final static int IDX_VEGA = 4;
    /**THETA值*/
    public final static int IDX_THETA = 5;
    /**RHO值*/
    public final static int IDX_RHO = 6;
    /** 理论中间价*/
    public final static int IDX_MID_THEO_PRICE = 7;
    /**标的中间价*/
    public final static int UNDERLYING_MID_PRICE = 8;
    /** 利率 */
    public final static int INTEREST = 9;
    /** 波动率中间价 */
    public final static int VOL_MID = 10;
    /**
     * Length of such an array, one past the highest index, 10.
     */
    public final static int SIZE = 11;
    public static final String GREEKS_CACHE_JOINER = "-";
}
