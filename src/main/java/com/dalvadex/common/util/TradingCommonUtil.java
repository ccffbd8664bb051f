/*
 * Computes quote prices for one side of an option. An offset, a half-spread and a skew from net
 * position set a base step on a grid of tickQty ticks. Protection can pull that step back to the
 * best bid or ask, and pegging can move the price relative to the best level when that level is
 * large. Results are [price, volume] pairs, and an empty list means no quote. calcPxByHung builds
 * hungDepth levels, and calcExchangeSpread builds one level bounded by an obligation from
 * ObligationManager.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.Side;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.obligation.BaseObligationOption;
import com.dalvadex.common.service.manager.ObligationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradingCommonUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(TradingCommonUtil.class);

    /**
     * 乘数
     */
    private static final long PRICE_MULTIPLE = 1000000L;

    /**
     * topOfBook is read as 0 best bid, 1 best ask, 3 bid size, 4 ask size. spread, offset and the
     * peg settings are counted in ticks.
     */
    public static List<double[]> calcPxByHung(ProductDataDto option, double theoPx, int hungDepth, int tickQty, double spread, double offset, boolean isHungProtect, double[] topOfBook, int volume, Side side, int fdQty, int netPosition, boolean pegEnable, double pegRatio, int pegRangeTk, int pegOffsetTk) {
        List<double[]> pxList = new ArrayList<>();
        // 理论价为空则不用报价，返回空
        if (!(theoPx > 0)) {
            return pxList;
        }
        double tickSize = option.getTickSize();
        if (tickQty < 1) {
            tickQty = 1;
        }
        // spread is the full width in ticks, so each side gets half of it.
        double quoteSpread = spread / 2 * tickSize;
        double quoteOffset = offset * tickSize;
        double newTickSize = tickQty * tickSize;
        int baseStep = 0;

        if (side == Side.BUY) {
            // Example: theoPx 10.03, tick 0.01, tickQty 1, spread 4, offset 0 gives
            // (10.03-0.02)/0.01 = 1001, so 10.01. With netPosition 25 and fdQty 10, floor(2.5) = 2
            // ticks lower gives 9.99. Rounding to 8 decimals before floor stops a value like
            // 1000.9999999 from dropping a step.
            baseStep = (int) Math.floor(NumberUtil.round((theoPx + quoteOffset - quoteSpread - (fdQty > 0 ? Math.floor(Math.max(netPosition, 0) / (double) fdQty) * tickSize : 0)) / newTickSize, 8));
        } else {
            // The sell side mirrors this: ceil rounds away from the mid, and a short position
            // raises the price by one tick per full fdQty.
            baseStep = (int) Math.ceil(NumberUtil.round((theoPx + quoteOffset + quoteSpread + (fdQty > 0 ? Math.floor(Math.abs(Math.min(netPosition, 0) / (double) fdQty)) * tickSize : 0)) / newTickSize, 8));
        }

        // 保护报价规则
        if (isHungProtect) {
            //买单
            if (side == Side.BUY) {
                double bidPrice = NumberUtil.round(topOfBook[0], option.getPriceScale());
                // With protection on, a missing, NaN or non-positive best price means no quote at
                // all.
                if (Double.isNaN(bidPrice) || !(bidPrice > 0)) {
                    return pxList;
                }
                // A buy above the best bid is lowered to the bid, floored onto the grid. For
                // example, base 10.01 with bid 10.00 gives step 1000.
                if (baseStep * newTickSize > bidPrice) {
                    baseStep = (int) Math.floor(NumberUtil.round(bidPrice / newTickSize, 8));
                }
            } else {//卖单
                double askPrice = NumberUtil.round(topOfBook[1], option.getPriceScale());
                if (Double.isNaN(askPrice) || !(askPrice > 0)) {
                    return pxList;
                }
                // For a sell below the best ask, the step is raised to the ask, ceiled onto the
                // grid.
                if (baseStep * newTickSize < askPrice) {
                    baseStep = (int) Math.ceil(NumberUtil.round(askPrice / newTickSize, 8));
                }
            }
        }

        double price = NumberUtil.round(baseStep * newTickSize, option.getPriceScale());
        //最佳一档把两档折叠插档
        if (isHungProtect && pegEnable) {
            if(side == Side.BUY){
                double bidPrice = NumberUtil.round(topOfBook[0], option.getPriceScale());
                double bidSize = topOfBook[3];
                if(!(bidPrice > 0) || !(bidSize > 0)){
                    return pxList;
                }
                // Example: price 9.98, bid 10.00, bid size 500, volume 100, pegRatio 2, pegRangeTk
                // 3, pegOffsetTk 0. Since 500 > 200 and 10.00 <= 10.01, the price becomes 10.00.
                // The pegged price moves in single ticks and is not snapped to the tickQty grid.
                if(bidSize > pegRatio * volume && NumberUtil.isLE(bidPrice, price + pegRangeTk * tickSize) ){
                    price = bidPrice - pegOffsetTk * tickSize;
                }
            }else{//卖单
                double askPrice = NumberUtil.round(topOfBook[1], option.getPriceScale());
                double askSize=  topOfBook[4];
                if(!(askPrice > 0) || !(askSize > 0)){
                    return pxList;
                }
                if(askSize > pegRatio * volume && NumberUtil.isGE(askPrice, price - pegRangeTk * tickSize) ){
                    price = askPrice + pegOffsetTk * tickSize;
                }
            }
        }

        //生成报价档位
        for (int i = 0; i < hungDepth; i++) {
            double px;
            if (side == Side.BUY) {
                px = NumberUtil.round(price - i * newTickSize, option.getPriceScale());
            } else {
                px = NumberUtil.round(price + i * newTickSize, option.getPriceScale());
            }
            if (px > 0) {
                pxList.add(new double[]{px, volume});
            }
        }
        return pxList;
    }

    public static List<double[]> calcExchangeSpread(ProductDataDto option, String profile, double theoMidPx, int tickQty, double offset, boolean isHungProtect, double[] topOfBook, int volume, Side side, int fdQty, int exSprTk, int netPosition, boolean isRfq, boolean pegEnable, double pegRatio, int pegRangeTk, int pegOffsetTk) {
        List<double[]> pxList = new ArrayList<>();
        if (StringUtils.isEmpty(profile)) {
            return pxList;
        }
        if (theoMidPx <= 0) {
            return pxList;
        }
        // The obligation is looked up by market, underlying, profile, mid price and the RFQ flag;
        // no match means no quote.
        BaseObligationOption marketMarkingObligationDto = ObligationManager.getBaseObligationOption(
                option.getMicCode(),
                option.getUnderlying(),
                profile,
                theoMidPx,
                isRfq);


        if (marketMarkingObligationDto == null) {
            return pxList;
        }
        double tickSize = option.getTickSize();
        double quoteOffset = offset * tickSize;
        if (tickQty < 1) {
            tickQty = 1;
        }
        double newTickSize = tickQty * tickSize;
        // sTk pulls each obligation bound in toward the mid by half of exSprTk ticks.
        double sTk = 0.5 * exSprTk * tickSize;

        double exSpread = marketMarkingObligationDto.getQuoteMaxPriceSpread();
        double exPxPer = marketMarkingObligationDto.getQuoteMaxPricePercent();

        // RFQ quotes use the RFQ spread and percent limits in place of the screen-quote limits.
        if (isRfq) {
            exSpread = marketMarkingObligationDto.getRfqMaxPriceSpread();
            exPxPer = marketMarkingObligationDto.getRfqMaxPricePercent();
        }

        int baseStep = 0;
        if (side == Side.BUY) {
            // The percent term x = p·mid/(2+p) solves 2x/(mid-x) = p. Example: mid 10, tick 0.01,
            // exSpread 0.2, p 0.1, exSprTk 4 gives min(9.995, 9.92, 9.544) = 9.544, which floors
            // to 9.54. The lowest of the three candidates wins, and the net-position skew is
            // applied as in calcPxByHung.
            baseStep = (int) Math.floor((Math.min(Math.min(theoMidPx - 0.5 * tickSize, (theoMidPx - 0.5 * exSpread) + sTk),
                    theoMidPx - exPxPer * theoMidPx / (2 + exPxPer) + sTk) + quoteOffset - (fdQty > 0 ? Math.floor(Math.abs(Math.max(netPosition, 0)/(double)fdQty)) : 0) * tickSize) / newTickSize);
        } else {
            // The sell side takes the highest candidate and rounds up with ceil.
            baseStep = (int) Math.ceil((Math.max(Math.max(theoMidPx + 0.5 * tickSize, (theoMidPx + 0.5 * exSpread) - sTk),
                    theoMidPx + exPxPer * theoMidPx / (2 + exPxPer) - sTk) + quoteOffset + (fdQty > 0 ? Math.floor(Math.abs(Math.min(netPosition, 0)/(double)fdQty)) : 0) * tickSize) / newTickSize);
        }
        if (isHungProtect) {
            //买单
            if (side == Side.BUY) {
                double bidPrice = NumberUtil.round(topOfBook[0], option.getPriceScale());
                if (Double.isNaN(bidPrice) || !(bidPrice > 0)) {
                    return pxList;
                }
                if (baseStep * newTickSize > bidPrice) {
                    baseStep = (int) Math.floor(NumberUtil.round(bidPrice / newTickSize, 8));
                }
            } else {//卖单
                double askPrice = NumberUtil.round(topOfBook[1], option.getPriceScale());
                if (Double.isNaN(askPrice) || !(askPrice > 0)) {
                    return pxList;
                }
                if (baseStep * newTickSize < askPrice) {
                    baseStep = (int) Math.ceil(NumberUtil.round(askPrice / newTickSize, 8));
                }
            }
        }

        double price = NumberUtil.round(baseStep * newTickSize, option.getPriceScale());
        //最佳一档把两档折叠插档
        if (isHungProtect && pegEnable) {
            if(side == Side.BUY){
                double bidPrice = NumberUtil.round(topOfBook[0], option.getPriceScale());
                double bidSize = topOfBook[3];
                if(!(bidPrice > 0) || !(bidSize > 0)){
                    return pxList;
                }
                if(bidSize > pegRatio * volume && NumberUtil.isLE(bidPrice, price + pegRangeTk * tickSize)){
                    price = bidPrice - pegOffsetTk * tickSize;
                }
            }else{//卖单
                double askPrice = NumberUtil.round(topOfBook[1], option.getPriceScale());
                double askSize=  topOfBook[4];
                if(!(askPrice > 0) || !(askSize > 0)){
                    return pxList;
                }
                if(askSize > pegRatio * volume && NumberUtil.isGE(askPrice, price - pegRangeTk * tickSize) ){
                    price = askPrice + pegOffsetTk * tickSize;
                }
            }
        }

        // Only one level is produced, and it is dropped when the price is not positive.
        if (price > 0) {
            pxList.add(new double[]{NumberUtil.round(price, option.getPriceScale()), volume});
        }
        return pxList;
    }
}
