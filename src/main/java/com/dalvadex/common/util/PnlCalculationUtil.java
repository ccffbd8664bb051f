/*
 * Keeps a position's quantities and today's average prices in step with each trade, and fills its
 * profit-and-loss fields. doCalculationPosition adds a trade and doTradeRemovePosition takes the
 * same trade back out; both update the average from today's quantity before changing it, then
 * refresh the net position. doCalculationPnl values the position at several prices (theoretical,
 * last, opponent, close, settle), each split into a trade part for today's quantities against
 * today's averages and a position part for yesterday's net quantity against the previous
 * settlement price. A NaN theoretical price, or a last, opponent, close or settle price that is
 * not positive, sets its outputs to NaN.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.Side;
import com.dalvadex.common.model.dto.PositionDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;

public class PnlCalculationUtil {

    /**
     * Applies one fill; the trade's side picks which average and which quantities change.
     */
    public static void doCalculationPosition(PositionDto position, TransactionDetailDto transactionDetailDto, boolean isStock) {
        double price = transactionDetailDto.getTradePrice();
        int quantity = transactionDetailDto.getTradeQty();

        // Weighted average over today's side, taken before the quantity grows: average 10 on 100
        // long today plus a buy of 50 at 13 gives (1000 + 650) / 150 = 11. An unset old average
        // counts as 0 and a 0/0 result becomes 0.
        if (transactionDetailDto.getSide() == Side.BUY) {
            position.setBuyAvgPxTdy(NumberUtil.getDouble((NumberUtil.getDouble(position.getBuyAvgPxTdy()) * position.getLongPositionToday() + price * quantity) / (position.getLongPositionToday() + quantity)));
        } else {
            position.setSellAvgPxTdy(NumberUtil.getDouble((NumberUtil.getDouble(position.getSellAvgPxTdy()) * position.getShortPositionToday() + price * quantity) / (position.getShortPositionToday() + quantity)));
        }
        // A stock sell reduces the long position and leaves today's long count alone, so no short
        // is built; other instruments book a sell as a new short, today's count included.
        if (isStock) {
            if (transactionDetailDto.getSide() == Side.BUY) {
                position.setLongPosition(position.getLongPosition() + quantity);
                position.setLongPositionToday(position.getLongPositionToday() + quantity);
            } else {
                position.setLongPosition(position.getLongPosition() - quantity);
            }
        } else {
            if (transactionDetailDto.getSide() == Side.BUY) {
                position.setLongPosition(position.getLongPosition() + quantity);
                position.setLongPositionToday(position.getLongPositionToday() + quantity);
            } else {
                position.setShortPosition(position.getShortPosition() + quantity);
                position.setShortPositionToday(position.getShortPositionToday() + quantity);
            }
        }

        // Net is rebuilt from both totals after every fill.
        position.setNetPosition(position.getLongPosition() - position.getShortPosition());
    }

    /**
     * Undoes doCalculationPosition for the same trade, with the same stock and non-stock split.
     */
    public static void doTradeRemovePosition(PositionDto position, TransactionDetailDto transactionDetailDto, boolean isStock) {

        double price = transactionDetailDto.getTradePrice();
        int quantity = transactionDetailDto.getTradeQty();
        // Takes the fill back out of the average, again from today's quantity before it shrinks:
        // 11 on 150 less 50 at 13 gives (1650 - 650) / 100 = 10. Removing all of today's quantity
        // divides by 0, and NumberUtil.getDouble turns the NaN or infinity into 0.
        if (transactionDetailDto.getSide() == Side.BUY) {
            position.setBuyAvgPxTdy(NumberUtil.getDouble((NumberUtil.getDouble(position.getBuyAvgPxTdy()) * position.getLongPositionToday() - price * quantity) / (position.getLongPositionToday() - quantity)));
        } else {
            position.setSellAvgPxTdy(NumberUtil.getDouble((NumberUtil.getDouble(position.getSellAvgPxTdy()) * position.getShortPositionToday() - price * quantity) / (position.getShortPositionToday() - quantity)));
        }
        if (isStock) {
            if (transactionDetailDto.getSide() == Side.BUY) {
                position.setLongPosition(position.getLongPosition() - quantity);
                position.setLongPositionToday(position.getLongPositionToday() - quantity);
            } else {
                position.setLongPosition(position.getLongPosition() + quantity);
            }
        } else {
            if (transactionDetailDto.getSide() == Side.BUY) {
                position.setLongPosition(position.getLongPosition() - quantity);
                position.setLongPositionToday(position.getLongPositionToday() - quantity);
            } else {
                position.setShortPosition(position.getShortPosition() - quantity);
                position.setShortPositionToday(position.getShortPositionToday() - quantity);
            }
        }
        position.setNetPosition(position.getLongPosition() - position.getShortPosition());
    }

    /**
     * Today's part is ((theo - buy avg) * long today + (sell avg - theo) * short today) *
     * multiplier and yesterday's part is (theo - previous settle) * yesterday's net * multiplier.
     * E.g. theo 12, buy avg 11, 10 long today, multiplier 100 gives 1000; previous settle 10 with
     * a net 5 from yesterday adds 1000, for 2000. Each figure is truncated toward zero to whole
     * units.
     */
    private static void calculationTheoPnl(double theoPx, double preSettle, int netPosYtd, PositionDto position) {
        // 理论价格 收益
        if (!Double.isNaN(theoPx)) {
            position.setTheoTradePnl(NumberUtil.floor((((theoPx - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + (position.getSellAvgPxTdy() - theoPx) * position.getShortPositionToday()) * position.getContractMultiplier()), 0));
            position.setTheoPositionPnl(NumberUtil.floor(((theoPx - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
            position.setTheoPnl(NumberUtil.floor(position.getTheoTradePnl() + position.getTheoPositionPnl(), 0));
        } else {
            // NumberUtil.floor would turn a NaN product into 0, so only this branch yields NaN.
            position.setTheoTradePnl(Double.NaN);
            position.setTheoPositionPnl(Double.NaN);
            position.setTheoPnl(Double.NaN);
        }
    }

    /**
     * Refreshes only the theoretical figures, from the stored theo price and previous settlement.
     */
    public static void doAnalysisCalculationPnl(PositionDto position) {

        double preSettle = position.getPreSettle();
        double theoPx = position.getTheoPrice();

        //昨日净持仓（总净持仓 - 今日净持仓 ）
        int netPosYtd = calcNetPosYtd(position);

        calculationTheoPnl(theoPx, preSettle, netPosYtd, position);
    }


    /**
     * Long 15 with 10 today and short 8 with 3 today gives (15 - 10) - (8 - 3) = 0.
     */
    private static int calcNetPosYtd(PositionDto position) {
        return position.getLongPosition() - position.getLongPositionToday() - position.getShortPosition() + position.getShortPositionToday();
    }

    /**
     * Fills every valuation from the prices already on the position, then the base margins.
     * Options keep their own theo and pricing theo prices; other instruments have both overwritten
     * with the mid price.
     */
    public static void doCalculationPnl(PositionDto position, double marginRatioAdjustment) {
        double bid = position.getBidPx();
        double ask = position.getAskPx();
        double last = position.getLastPx();
        double preSettle = position.getPreSettle();
        double theoPx = position.getTheoPrice();
        double pricingTheoPx = position.getPricingTheoPrice();
        double closePx = position.getClosePrice();
        double settlePx = position.getSettlePrice();

        //昨日净持仓（总净持仓 - 今日净持仓 ）
        int netPosYtd = calcNetPosYtd(position);

        if (position.isOption()) {
            calculationTheoPnl(theoPx, preSettle, netPosYtd, position);
            // Same formulas as calculationTheoPnl, applied to the pricing theo price.
            if (!Double.isNaN(pricingTheoPx)) {
                position.setPricingTheoTradePnl(NumberUtil.floor((((pricingTheoPx - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + ((position.getSellAvgPxTdy() - pricingTheoPx) * position.getShortPositionToday())) * position.getContractMultiplier()), 0));
                position.setPricingTheoPositionPnl(NumberUtil.floor(((pricingTheoPx - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
                position.setPricingTheoPnl(NumberUtil.floor(position.getPricingTheoTradePnl() + position.getPricingTheoPositionPnl(), 0));
            } else {
                position.setPricingTheoTradePnl(Double.NaN);
                position.setPricingTheoPositionPnl(Double.NaN);
                position.setPricingTheoPnl(Double.NaN);
            }

        } else {
            // 中间价：买卖价都有时取均值，否则取单边报价
            double midPx;
            // Comparisons with NaN are false, so a NaN bid falls through to the ask, and when
            // neither side is positive the ask is used as is, even 0 or negative.
            if (bid > 0 && ask > 0) {
                midPx = (bid + ask) / 2;
            } else if (bid > 0) {
                midPx = bid;
            } else {
                midPx = ask;
            }
            // calculationTheoPnl reads the theo price back from the position, so it has to be
            // stored first.
            position.setTheoPrice(midPx);
            calculationTheoPnl(position.getTheoPrice(), preSettle, netPosYtd, position);
            position.setPricingTheoPrice(midPx);
            if (!Double.isNaN(midPx)) {
                // The pricing figures copy the theo figures because both rest on the same mid
                // price.
                position.setPricingTheoTradePnl(position.getTheoTradePnl());
                position.setPricingTheoPositionPnl(position.getTheoPositionPnl());
                position.setPricingTheoPnl(position.getTheoPnl());
            } else {
                position.setPricingTheoTradePnl(Double.NaN);
                position.setPricingTheoPositionPnl(Double.NaN);
                position.setPricingTheoPnl(Double.NaN);
            }
        }

        // 最新价 收益
        if (last > 0) {
            position.setPnlTrade(NumberUtil.floor((((last - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + (position.getSellAvgPxTdy() - last) * position.getShortPositionToday()) * position.getContractMultiplier()), 0));
            position.setPnlPosition(NumberUtil.floor(((last - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
            position.setPnl(NumberUtil.floor(position.getPnlTrade() + position.getPnlPosition(), 0));
        } else {
            // A last price of 0 or below counts as missing, so the stored last price is
            // overwritten with NaN too.
            position.setLastPx(Double.NaN);
            position.setPnlTrade(Double.NaN);
            position.setPnlPosition(Double.NaN);
            position.setPnl(Double.NaN);
        }
        // 对手价 收益
        double oppPx = (position.getLongPosition() - position.getShortPosition()) > 0 ? bid : ask;// 净头寸大于0取买价，否则取卖价
        // The choice uses total long and short, not today's; a chosen side that is not positive
        // leaves every opponent figure NaN.
        if (oppPx > 0) {
            position.setOpponentPx(oppPx);
            position.setOpponentTradePnl(NumberUtil.floor((((oppPx - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + (position.getSellAvgPxTdy() - oppPx) * position.getShortPositionToday()) * position.getContractMultiplier()), 0));
            position.setOpponentPositionPnl(NumberUtil.floor(((oppPx - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
            position.setOpponentPnl(NumberUtil.floor(position.getOpponentPositionPnl() + position.getOpponentTradePnl(), 0));
        } else {
            position.setOpponentPx(Double.NaN);
            position.setOpponentTradePnl(Double.NaN);
            position.setOpponentPositionPnl(Double.NaN);
            position.setOpponentPnl(Double.NaN);
        }

        // 收盘价 收益
        if (closePx > 0 && Double.MAX_VALUE != closePx) {
            position.setCloseTradePnl(NumberUtil.floor((((closePx - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + (position.getSellAvgPxTdy() - closePx) * position.getShortPositionToday()) * position.getContractMultiplier()), 0));
            position.setClosePositionPnl(NumberUtil.floor(((closePx - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
            position.setClosePnl(NumberUtil.floor(position.getCloseTradePnl() + position.getClosePositionPnl(), 0));
        } else {
            // Reached for 0, negative, NaN or Double.MAX_VALUE; the stored close price becomes NaN
            // as well.
            position.setClosePrice(Double.NaN);
            position.setCloseTradePnl(Double.NaN);
            position.setClosePositionPnl(Double.NaN);
            position.setClosePnl(Double.NaN);
        }

        // 结算价 收益
        if (settlePx > 0 && Double.MAX_VALUE != settlePx) {
            position.setSettleTradePnl(NumberUtil.floor((((settlePx - position.getBuyAvgPxTdy()) * position.getLongPositionToday() + (position.getSellAvgPxTdy() - settlePx) * position.getShortPositionToday()) * position.getContractMultiplier()), 0));
            position.setSettlePositionPnl(NumberUtil.floor(((settlePx - preSettle) * netPosYtd * position.getContractMultiplier()), 0));
            position.setSettlePnl(NumberUtil.floor(position.getSettlePositionPnl() + position.getSettleTradePnl(), 0));
        } else {
            // Same rule as the close price, applied to the settlement price.
            position.setSettlePrice(Double.NaN);
            position.setSettleTradePnl(Double.NaN);
            position.setSettlePositionPnl(Double.NaN);
            position.setSettlePnl(Double.NaN);
        }

        // Margins are set last and receive only the product id and the adjustment, none of the
        // prices above.
        position.setBaseLongMargin(MarginCalculationUtil.calculationLongBaseMargin(position.getProductId(), marginRatioAdjustment));
        position.setBaseShortMargin(MarginCalculationUtil.calculationShortBaseMargin(position.getProductId(), marginRatioAdjustment));
    }
}
