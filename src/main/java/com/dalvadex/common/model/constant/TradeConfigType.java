/*
 * Identifies a trade configuration by mode and order flow, covering base trading, market maker and
 * manual orders.
 */
package com.dalvadex.common.model.constant;

public enum TradeConfigType {

    /**
     * 基础交易自动报价
     */
    BASE_TRADING_QUOTE,

    /**
     * 基础交易电子眼
     */
    BASE_TRADING_EE,

    /**
     * 做市商自动报价
     */
    MARKET_MAKER_QUOTE,

    /**
     * 做市商电子眼
     */
    MARKET_MAKER_EE,

    /**
     * 做市商响应报价
     */
    MARKET_MAKER_RSP,

    /**
     * 手工下单
     */
    MANUAL_ORDER
}
