/*
 * A serializable Lombok bean holding one tradable product's contract terms together with its
 * latest quote, order limits and margin ratios. Identity rests only on productId, because equals
 * and hashCode compare and hash that field alone. Two instances with different prices but the same
 * productId are therefore equal and collide as keys in sets and maps. The type checks compare the
 * string securityType against SecurityType constant names.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.constants.ContractPeriodType;
import com.dalvadex.common.constants.SecurityType;
import com.dalvadex.common.messages.MicCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates a getter and setter for each field, and a toString that prints all of them.
 */
@Getter
@Setter
@ToString
public class ProductDataDto implements Serializable {

    private boolean trade;
    //日期
    private int recordDate;
    //产品唯一id
    private int uniqueProdId;
    //产品id
    private String productId;
    //micCode
    private MicCode micCode;
    //产品类型
    private String securityType;
    //产品代码
    private String securityId;
    //证券标的
    private String underlying;
    //证券标的2
    private String underlying2;
    //合约到期月份
    private String maturityDateContract;
    //产品组分
    private String productGroup;
    //到期日(YYYYMM)
    private int maturityDate;
    //行权价
    private double strikePrice;
    //行权价格，用于API
    private String strikePriceStr;
    //合约每手的购买价值(元)
    private double contractMultiplier;
    //中文证券描述
    private String securityDesc;
    //英文名称
    private String englishName;
    //最小交易单位(元)
    private double tickSize;
    //看跌期权或看涨期权
    private int putOrCall;
    //币种 ISO
    private String currency;
    //行权开始日 YYYYMMDD
    private int exerciseBeginDate;
    //行权结束/到期日
    private int exerciseEndDate;
    //最新价
    private double lastPx;
    //在买一档的买价
    private double bidPx;
    //在买一档的可执行量
    private int bidVolume;
    //在卖一档的卖价
    private double askPx;
    //在卖一档的可执行量
    private int askVolume;
    //当前回合开盘价
    private double openPx;
    //交易开始段最高价
    private double highestPrice;
    //交易开始段最低价
    private double lowestPrice;
    //上一回合收盘价，如果成交量已经有变化，则为上一交易日收盘价
    private double prevClosePx;
    //收盘价
    private double closePx;
    //结算价
    private double priorSettlPx;
    //当前结算价
    private double settlPrice;
    //报单价格上限
    private double priceUpperLimit;
    //报单价格下限
    private double priceLowerLimit;
    //总成交量
    private int totalVolumeTraded;
    //总成交金额
    private double totalValueTraded;

    //非市价限价委托数量上限
    private int orderUpperLimit;
    //市价限价委托数量上限
    private int marketOrderUpperLimit;
    //非市价限价委托数量下限
    private int orderLowerLimit;

    //市价限价委托数量下限
    private int marketOrderLowerLimit;

    //多头保证金率
    private double longMarginRatio;
    //空头保证金率
    private double shortMarginRatio;

    //距离到期日天数
    private int maturityDays;
    //底层资产价格乘数
    private double underlyingMultiple;
    //小数位数
    private int priceScale;
    //交易所代码
    private String exchangeNo;
    //Esunny交易所代码
    private String esunnyExchangeNo;
    //持仓量
    private int openPosition;
    //合约年月
    private String month;
    //合约周期类型
    private ContractPeriodType contractPeriodType;
    //行权方式
    private int exerciseStyle;
    //开仓、上市日期yyyyMMdd(股票)
    private int openDate;

    private int underlyingUniqueProdId;

    private int underlying2UniqueProdId;

    private Date updateTime;

    //默认0 现价。1价内，2价外 #期权报价专用
    private int itmOrOtm;

    /**
     * True only when securityType matches the name of SecurityType.OPT exactly, case included. A
     * null securityType throws NullPointerException rather than returning false, and the same
     * holds for the four checks below.
     */
    public boolean isOption() {
        return securityType.equals(SecurityType.OPT.name());
    }

    public boolean isFuture() {
        return securityType.equals(SecurityType.FUT.name());
    }

    public boolean isMF() {
        return securityType.equals(SecurityType.MF.name());
    }

    public boolean isIDX() {
        return securityType.equals(SecurityType.IDX.name());
    }

    public boolean isCMB() {
        return securityType.equals(SecurityType.CMB.name());
    }

    /**
     * Hashes productId alone so that it stays consistent with equals. A null productId gives 31 *
     * 1 + 0 = 31; any other productId gives 31 + productId.hashCode().
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class comparison, so an instance of a subclass never equals a
        // ProductDataDto, even when the productIds match.
        if (getClass() != obj.getClass())
            return false;
        ProductDataDto other = (ProductDataDto) obj;
        // Two instances whose productId is null count as equal to each other.
        if (productId == null) {
            return other.productId == null;
        } else return productId.equals(other.productId);
    }
}
