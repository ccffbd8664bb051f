/*
 * Exercises OrderCacheManager's static indexes. An order or a quote pair registered through each
 * add method must be found by every key, and removeCache must take it out of all of them. The
 * first test covers a single manual hedge order, checked by id, order ref, local id and side,
 * system id, request id, product, user, manual list, custom key and cancel set. The second test
 * covers the two sides of a quote, which are removed one at a time. The state is static, so each
 * test uses its own ids.
 */
package com.dalvadex.common.service.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.trading.TradingOrder;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class OrderCacheManagerTest {

    /**
     * Every order shares user 9861, product zc2407-C-100 and strategy 9862. Its local and system
     * ids are the ref prefixed with "L" and "S", which is what the lookups below pass.
     */
    private static TradingOrder order(int orderId, Side side, String ref) {
        TradingOrder order = new TradingOrder();
        order.setOrderId(orderId);
        order.setUserId(9861);
        order.setProductId("zc2407-C-100");
        order.setSide(side);
        order.setPrice(1.5);
        order.setVolume(2);
        order.setStrategyId(9862);
        order.setOrderRef(ref);
        order.setOrderLocalID("L" + ref);
        order.setOrderSysID("S" + ref);
        return order;
    }

    @Test
    void ordersAreFoundByEveryKeyUntilRemoved() {
        TradingOrder order = order(986101, Side.BUY, "986101");
        // The manual strategy type makes the order appear in getManualOrder. Target HEDGE with
        // portfolio 7 files it under the custom key "HEDGE7".
        order.setStrategyType(StrategyType.Manual);
        order.setTarget(TradingOrder.Target.HEDGE);
        order.setPortfolioId(7);
        order.setRequestId(986101);
        OrderCacheManager.addOrderCacheByStrategy(order);
        OrderCacheManager.addOrderCacheByRoute(order);
        OrderCacheManager.addOrderLocalIdCache(order);
        OrderCacheManager.addOrdSysCache(order);
        // The cancel set is filled directly under strategy 9862 so that the test can check
        // removeCache clears it too.
        OrderCacheManager.getCancelOrders().computeIfAbsent(9862, k -> new HashSet<>()).add(order);

        assertSame(order, OrderCacheManager.getOrderCache().get(986101));
        assertSame(order, OrderCacheManager.getOrderCacheByOrdRef("986101"));
        assertSame(order, OrderCacheManager.getOrderCacheByOrderLocal("L986101", Side.BUY));
        assertSame(order, OrderCacheManager.getOrderCacheByOrderSysId("S986101"));
        assertSame(order, OrderCacheManager.getOrderCacheByRequestId(986101));
        // The product and user indexes hold order ids, not order objects.
        assertTrue(OrderCacheManager.getOrderCacheByProductId("zc2407-C-100").contains(986101));
        assertTrue(OrderCacheManager.getOrderCacheByUserId(9861).contains(986101));
        assertTrue(OrderCacheManager.getManualOrder(9861).contains(order));
        assertTrue(OrderCacheManager.getCustomKeyToOrders().get("HEDGE7").contains(order));

        OrderCacheManager.removeCache(order);
        assertNull(OrderCacheManager.getOrderCache().get(986101));
        assertNull(OrderCacheManager.getOrderCacheByOrdRef("986101"));
        assertNull(OrderCacheManager.getOrderCacheByOrderLocal("L986101", Side.BUY));
        assertNull(OrderCacheManager.getOrderCacheByOrderSysId("S986101"));
        assertNull(OrderCacheManager.getOrderCacheByRequestId(986101));
        // After removal these five collections must still exist but be empty. The cancel set
        // exists because computeIfAbsent created it.
        for (Set<?> keys : new Set<?>[]{OrderCacheManager.getOrderCacheByProductId("zc2407-C-100"),
                OrderCacheManager.getOrderCacheByUserId(9861), OrderCacheManager.getManualOrder(9861),
                OrderCacheManager.getCustomKeyToOrders().get("HEDGE7"), OrderCacheManager.getCancelOrders().get(9862)}) {
            assertTrue(keys.isEmpty());
        }
        assertTrue(OrderCacheManager.getActiveOrdersByProduct("zc2407-C-100").isEmpty());
    }

    @Test
    void quoteSidesAreFoundByEveryKeyAndLeaveOneAtATime() {
        // Both sides share request id 986110, quote ref " 986110" (with a leading space) and RFQ
        // id FQ986110, so that every pair lookup finds them together.
        TradingOrder bid = order(986111, Side.BUY, "986111");
        TradingOrder ask = order(986112, Side.SELL, "986112");
        for (TradingOrder side : new TradingOrder[]{bid, ask}) {
            side.setRequestId(986110);
            side.setQuoteRef(" 986110");
            side.setForQuoteSysID("FQ986110");
        }
        OrderCacheManager.addQuoteCacheByStrategy(bid, ask, "FQ986110");
        OrderCacheManager.addQuoteCacheByRoute(bid, ask, 986110, 986110);
        OrderCacheManager.addQuoteRefCache(" 986110", new TradingOrder[]{bid, ask});

        assertArrayEquals(new TradingOrder[]{bid, ask}, OrderCacheManager.getQuoteByProduct("zc2407-C-100"));
        // The pair is looked up by the number 986110 while the stored ref string is " 986110".
        assertArrayEquals(new TradingOrder[]{bid, ask}, OrderCacheManager.getQuoteOrderByQuoteRef(986110));
        assertSame(ask, OrderCacheManager.getQuoteOrderCacheByRequestId(986110, Side.SELL));
        assertSame(bid, OrderCacheManager.getOrderByQuoteRef(" 986110", Side.BUY));
        assertSame(ask, OrderCacheManager.getOrderCacheByOrdRef("986112"));
        assertEquals(Set.of(bid, ask), OrderCacheManager.getRfqRspQuote("FQ986110"));

        OrderCacheManager.removeCache(bid);
        // Removing one side leaves the pair entry in place with a null in the bid slot.
        assertArrayEquals(new TradingOrder[]{null, ask}, OrderCacheManager.getQuoteOrderByRequestId(986110));
        assertArrayEquals(new TradingOrder[]{null, ask}, OrderCacheManager.getQuoteOrderByQuoteRef(986110));
        assertNull(OrderCacheManager.getOrderByQuoteRef(" 986110", Side.BUY));
        assertEquals(Set.of(ask), OrderCacheManager.getRfqRspQuote("FQ986110"));

        OrderCacheManager.removeCache(ask);
        // Once both sides are gone, the pair entries themselves disappear and return null.
        assertNull(OrderCacheManager.getQuoteOrderByRequestId(986110));
        assertNull(OrderCacheManager.getQuoteOrderByQuoteRef(986110));
        assertNull(OrderCacheManager.getOrderByQuoteRef(" 986110", Side.SELL));
        assertNull(OrderCacheManager.getRfqRspQuote("FQ986110"));
        assertNull(OrderCacheManager.getOrderCacheByOrdRef("986112"));
    }
}
