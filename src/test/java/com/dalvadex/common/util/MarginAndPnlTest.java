/*
 * Checks MarginCalculationUtil and PnlCalculationUtil against hand-worked numbers. The margin test
 * builds products through the Instruments helper and loads them, because the margin calls take
 * only a product id. The position tests feed trades one at a time into doCalculationPosition,
 * which keeps today's average buy and sell prices and the net position. They then set market
 * prices and run doCalculationPnl.
 */
package com.dalvadex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.Instruments;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.model.dto.PositionDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.TransactionDetailDto;

import org.junit.jupiter.api.Test;

class MarginAndPnlTest {

    @Test
    void marginsFollowTheExchangeFormulas() {
        ProductDataDto future = Instruments.future(9891, "zm2407", MicCode.XDCE, 1);
        future.setLongMarginRatio(0.10);
        future.setShortMarginRatio(0.10);
        // The prior settlement price of 4000 is the underlying price in the futures and commodity
        // option formulas below.
        future.setPriorSettlPx(4000);
        ProductDataDto call = Instruments.option(9892, future, PutOrCall.CALL, 4200);
        call.setPriorSettlPx(100);
        ProductDataDto index = Instruments.future(9893, "IO", MicCode.CCFX, 0.2);
        index.setSecurityType("IDX");
        // The index option's formula uses the index's previous close, 4000, rather than a
        // settlement price.
        index.setPrevClosePx(4000);
        ProductDataDto indexFuture = Instruments.future(9894, "IF2407", MicCode.CCFX, 0.2);
        indexFuture.setShortMarginRatio(0.10);
        ProductDataDto indexCall = Instruments.option(9895, index, PutOrCall.CALL, 4300);
        indexCall.setUnderlying2("IF2407");
        // The settlement price 50 and multiplier 100 are the first term and the final factor in
        // the IO-C-4300 formula.
        indexCall.setSettlPrice(50);
        indexCall.setContractMultiplier(100);
        // The margin calls below look products up by id, so every product must be loaded first.
        Instruments.load(future, call, index, indexFuture, indexCall);

        // (0.10 + 0.02) x 10 x 4000
        assertEquals(4800, MarginCalculationUtil.calculationLongBaseMargin("zm2407", 0.02), 1e-6);
        // max(100 + 4000 x 0.12 - 200 / 2, 100 + 4000 x 0.12 / 2) x 10
        assertEquals(4800, MarginCalculationUtil.calculationShortBaseMargin("zm2407-C-4200", 0.02), 1e-6);
        // (50 + max(4000 x 0.12 - 300, 4000 x 0.12 / 2)) x 100
        assertEquals(29000, MarginCalculationUtil.calculationShortBaseMargin("IO-C-4300", 0.02), 1e-6);
        // A long option position has no base margin: 0.
        assertEquals(0, MarginCalculationUtil.calculationLongBaseMargin("zm2407-C-4200", 0.02));
    }

    @Test
    void aPositionAndItsPnlFollowTheTrades() {
        PositionDto position = new PositionDto();
        position.setProductId("zp2407");
        position.setContractMultiplier(10);
        // Yesterday's 5 long, valued from the prior settlement price of 11.
        position.setLongPosition(5);
        position.setPreSettle(11);
        PnlCalculationUtil.doCalculationPosition(position, trade(Side.BUY, 10, 10), false);
        PnlCalculationUtil.doCalculationPosition(position, trade(Side.BUY, 13, 10), false);
        PnlCalculationUtil.doCalculationPosition(position, trade(Side.SELL, 12, 4), false);
        // Buys average (10 x 10 + 13 x 10) / 20 = 11.5; the sell of 4 at 12 leaves it unchanged.
        assertEquals(11.5, position.getBuyAvgPxTdy());
        assertEquals(12, position.getSellAvgPxTdy());
        // Net: 5 from yesterday + 20 bought - 4 sold = 21.
        assertEquals(21, position.getNetPosition());

        position.setBidPx(12.4);
        position.setAskPx(12.6);
        position.setLastPx(12.5);
        PnlCalculationUtil.doCalculationPnl(position, 0);
        // Today: (12.5 - 11.5) x 20 + (12 - 12.5) x 4; yesterday's 5 long: (12.5 - 11) x 5; all x 10.
        assertEquals(12.5, position.getTheoPrice());
        // (1 x 20 - 0.5 x 4) x 10 = 180.
        assertEquals(180, position.getPnlTrade());
        // 1.5 x 5 x 10 = 75.
        assertEquals(75, position.getPnlPosition());
        // Theo PnL is trade plus position PnL: 180 + 75 = 255.
        assertEquals(255, position.getTheoPnl());
        // Net long: the opponent price is the bid, (0.9 x 20 - 0.4 x 4 + 1.4 x 5) x 10.
        assertEquals(234, position.getOpponentPnl());
    }

    @Test
    void takingBackAllOfTodaysSellsLeavesThePnlOfTheBuys() {
        PositionDto position = new PositionDto();
        position.setProductId("zp2407");
        position.setContractMultiplier(10);
        PnlCalculationUtil.doCalculationPosition(position, trade(Side.BUY, 3010, 3), false);
        PnlCalculationUtil.doCalculationPosition(position, trade(Side.SELL, 3020, 2), false);
        // Removing the same sell trade that was applied leaves only the 3 bought at 3010.
        PnlCalculationUtil.doTradeRemovePosition(position, trade(Side.SELL, 3020, 2), false);
        position.setLastPx(3025);
        PnlCalculationUtil.doCalculationPnl(position, 0);
        // (3025 - 3010) x 3 x 10
        assertEquals(450, position.getPnlTrade());
    }

    /**
     * Sets only side, price and quantity; every other trade field keeps its default.
     */
    private static TransactionDetailDto trade(Side side, double price, int quantity) {
        TransactionDetailDto trade = new TransactionDetailDto();
        trade.setSide(side);
        trade.setTradePrice(price);
        trade.setTradeQty(quantity);
        return trade;
    }
}
