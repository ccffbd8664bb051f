/*
 * Tells apart pricing driven by implied volatility, by volatility, or by price.
 */
package com.dalvadex.common.model.constant;

public enum PricingType {

    /**
     * 隐含波动率
     */
    IVM,

    /**
     * 波动率
     */
    VM,

    /**
     * 价格
     */
    PM
}
