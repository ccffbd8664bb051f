/*
 * Names the five sources a Delta setting can apply to, one constant per source.
 */
package com.dalvadex.common.model.constant;

public enum DeltaSettingType {

    /**
     * 自动报价
     */
    QUOTE,

    /**
     * 电子眼
     */
    ELECTRONIC_EYE,

    /**
     * 成交数量
     */
    TRADE,

    /**
     * 做市商响应报价
     */
    RESPONDER,

    /**
     * 交易所委托
     */
    EXCHANGE
}
