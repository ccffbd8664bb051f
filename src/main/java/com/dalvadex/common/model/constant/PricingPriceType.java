/*
 * Picks which quote side, or the midpoint between them, a price uses.
 */
package com.dalvadex.common.model.constant;

public enum PricingPriceType {
    /**
     * 买
     */
    BID,

    /**
     * 卖
     */
    ASK,

    /**
     * 中间价
     */
    MID
}
