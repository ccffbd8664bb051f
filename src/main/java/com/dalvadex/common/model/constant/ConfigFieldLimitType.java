package com.dalvadex.common.model.constant;

/**
 * Categories a configurable field limit can belong to; POPSITION is spelled as it stands, so
 * renaming it breaks anything matching on the constant name.
 */
public enum ConfigFieldLimitType {

    /**
     * 隐含波动率
     */
    VOLATILITY,

    /**
     * 基础交易
     */
    BASE_TRADING,

    /**
     * 情景分析
     */
    SCENARIO_ANALYSIS,

    /**
     * 组合风控
     */
    PORTFOLIO_RISK,

    /**
     * 风险分析
     */
    RISK_ANALYSIS,

    /**
     * 风险对冲
     */
    HEDGE,

    /**
     * Delta设置
     */
    DELTA_SETTINGS,

    /**
     * 做市商
     */
    MARKET_MAKER,

    /**
     * 交易调整
     */
    TRADE_ADJUST,

    /**
     * 行权、弃权、到期
     */
    OBLIGATION,

    /**
     * 持仓报表
     */
    POPSITION
}
