/*
 * Serializable portfolio hedging settings: a hedge target, an auto-hedge trigger threshold and a
 * cover ratio, then a mirrored exchange, underlying and default contract for the buy side and for
 * the sell side, plus two sets of contracts to exclude, option underlyings and futures. Both sets
 * start null until a setter runs.
 */
package com.dalvadex.common.model.strategy;

import com.dalvadex.common.messages.HedgeTarget;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;

@Data
public class TemplatePortfolioHedge implements Serializable{
    public final static String EXCLUDE_JOIN = "-";
    /**
     * 对冲目标
     */
    private HedgeTarget hedgeTarget;
    /**
     * 自动对冲触发阈值
     */
    private double hedgeThreshold;
    /**
     * 对冲覆盖比例
     */
    private double hedgeCoverRatio;
    /**
     * 买对冲交易所
     */
    private String buyHedgeExchange;
    /**
     * 买对冲合约种类
     */
    private String buyHedgeUnderlying;
    /**
     * 买对冲默认合约
     */
    private String buyHedgeContract;
    /**
     * 卖对冲交易所
     */
    private String sellHedgeExchange;
    /**
     * 卖对冲合约种类
     */
    private String sellHedgeUnderlying;
    /**
     * 卖对冲默认合约
     */
    private String sellHedgeContract;
    /**
     * 排除期权标的合约
     */
    private Set<String> excludeOptionBaseContract;
    /**
     * 排除期货对冲合约
     */
    private Set<String> excludeFutureContract;

}
