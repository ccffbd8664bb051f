package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.messages.ExecType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.OrdStatus;
import com.dalvadex.common.messages.PositionEffect;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.trading.TradingOrder;
import lombok.Data;

import java.io.Serializable;

@Data
public class TransactionDetailDto implements Serializable {
    /**
     * 记录日期
     */
    private int recordDate;

    /**
     * portfolioId
     */
    private int portfolioId;

    /**
     * 目标portfolioId
     */
    private int targetPortfolioId;
    /**
     * 委托编号
     */
    private int orderId;

    /**
     * 委托系统编号
     */
    private String orderSysId;

    /**
     * 用户编号
     */
    private int userId;

    /**
     * 成交编号
     */
    private String execId;

    /**
     * 成交类型
     */
    private ExecType execType;

    /**
     * 账户
     */
    private String account;

    /**
     * 账户类型
     */
    private AccountType accountType;

    /**
     * 买卖标志
     */
    private Side side;

    /**
     * 产品编号
     */
    private String productId;

    /**
     * 开平标志
     */
    private PositionEffect positionEffect;

    /**
     * 成交价格
     */
    private double tradePrice;

    /**
     * 成交数量
     */
    private int tradeQty;

    /**
     * 成交时间
     */
    private long transactionTime;

    /**
     * 交易费用
     */
    private double tradeFee;

    /**
     * 合约系数
     */
    private int contractMultiplier;

    /**
     * 到期日
     */
    private int maturityDate;

    /**
     * 基准合约
     */
    private String underlying;

    /**
     * 基准合约2
     */
    private String underlying2;

    /**
     * 证券类型
     */
    private String securityType;

    /**
     * 网关委托编号
     */
    private String orderUuid;

    /**
     * 委托状态
     */
    private OrdStatus ordStatus;

    /**
     * 市场标识
     */
    private MicCode micCode;

    /**
     * 委托备注
     */
    private String text;

    /**
     * 策略编号
     */
    private int strategyId;

    /**
     * 策略
     */
    private StrategyType strategyType;

    /**
     * 交易所成交时间
     */
    private String exTradeTime;

    /**
     * 交易所委托日期
     */
    private String exTradeDate;

    /**
     * 期货买一价
     */
    private Double futureBidPrice;

    /**
     * 期货卖一价
     */
    private Double futureAskPrice;

    /**
     * 期权隐含波动率
     */
    private Double optionIv;

    // 用委托中的字段填充本对象
    public void getTransactionDetailDto(TradingOrder cmd) {
        // Copies only order-level fields. Trade-level fields such as execId, tradePrice, tradeQty,
        // transactionTime, recordDate, targetPortfolioId and contractMultiplier (the order has
        // none), plus the market-data fields, are left
        // as they were, so the caller must set them. Calling this again overwrites only the fields
        // listed here.
        portfolioId = cmd.getPortfolioId();
        orderId = cmd.getOrderId();
        orderSysId = cmd.getOrderSysID();
        userId = cmd.getUserId();
        account = cmd.getAccount();
        accountType = cmd.getAccountType();
        side = cmd.getSide();
        productId = cmd.getProductId();
        positionEffect = cmd.getPositionEffect();
        orderUuid = cmd.getOrderUuid();
        ordStatus = cmd.getOrdStatus().get();
        text = cmd.getText();
        strategyId = cmd.getStrategyId();
        strategyType = cmd.getStrategyType();
    }
}
