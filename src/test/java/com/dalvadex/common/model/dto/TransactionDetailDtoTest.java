/*
 * Tests that getTransactionDetailDto copies an order's identifying fields into an existing trade
 * while leaving the trade's own multiplier and quantity alone. It also tests that position DTOs
 * for different products compare unequal.
 */
package com.dalvadex.common.model.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.dalvadex.common.messages.OrdStatus;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.trading.TradingOrder;

import org.junit.jupiter.api.Test;

class TransactionDetailDtoTest {

    @Test
    void aTradeRecordTakesTheOrderFieldsAndKeepsItsOwn() {
        TradingOrder order = new TradingOrder();
        order.setOrderId(9891);
        order.setUserId(9892);
        order.setPortfolioId(9893);
        order.setProductId("zt2407-C-100");
        order.setSide(Side.SELL);
        order.setStrategyType(StrategyType.Manual);
        // getOrdStatus returns a holder set in place; values()[0] takes whichever status the enum
        // lists first.
        order.getOrdStatus().set(OrdStatus.values()[0]);
        TransactionDetailDto trade = new TransactionDetailDto();
        trade.setContractMultiplier(10);
        trade.setTradeQty(3);

        // Called for its effect on trade; the return value is not used.
        trade.getTransactionDetailDto(order);
        assertEquals(9891, trade.getOrderId());
        assertEquals(9892, trade.getUserId());
        assertEquals(9893, trade.getPortfolioId());
        assertEquals("zt2407-C-100", trade.getProductId());
        assertEquals(Side.SELL, trade.getSide());
        assertEquals(StrategyType.Manual, trade.getStrategyType());
        assertEquals(OrdStatus.values()[0], trade.getOrdStatus());
        // The order has no contract multiplier: the trade keeps the one it was given.
        assertEquals(10, trade.getContractMultiplier());
        assertEquals(3, trade.getTradeQty());
    }

    @Test
    void positionsOfTwoProductsAreNotEqual() {
        PositionProductDto call = new PositionProductDto();
        call.setProductId("zt2407-C-100");
        PositionProductDto put = new PositionProductDto();
        put.setProductId("zt2407-P-100");
        // A call and a put on one strike differ only in the side letter of their ids, so this
        // shows productId takes part in equality for both DTO types.
        assertNotEquals(call, put);

        PositionDto future = new PositionDto();
        future.setProductId("zt2407");
        PositionDto option = new PositionDto();
        option.setProductId("zt2407-C-100");
        assertNotEquals(future, option);
    }
}
