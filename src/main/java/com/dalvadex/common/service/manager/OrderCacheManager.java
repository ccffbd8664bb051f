/*
 * Keeps in-memory indexes of live trading orders and two-sided quotes in static concurrent maps,
 * so any caller can find an order by id, reference, request id, local id, system id, product,
 * user, custom key or quote request. The strategy side registers orders through
 * addOrderCacheByStrategy or addQuoteCacheByStrategy. The routing side adds exchange-facing keys
 * through addOrderCacheByRoute, addQuoteCacheByRoute and the single-key add methods. removeCache
 * clears an order from every index except the per-product quote snapshot. Quote indexes hold
 * two-slot arrays with the buy side in slot 0 and any other side in slot 1, and all state is
 * static, so every caller shares the same maps.
 */
package com.dalvadex.common.service.manager;

import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.trading.TradingOrder;
import com.dalvadex.common.util.ConcurrentSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class OrderCacheManager {

    /**报单缓存*/
    private static final ConcurrentMap<Integer, TradingOrder> ORDER_CACHE = new ConcurrentHashMap<>();
    /**策略撤单列表*/
    private static final ConcurrentMap<Integer, Set<TradingOrder>> CANCEL_ORDERS = new ConcurrentHashMap<>();
    /**自定义策略*/
    private static final ConcurrentMap<String, Set<TradingOrder>> CUSTOM_KEY_TO_ORDERS = new ConcurrentHashMap<>();
    /**合约+活跃报单列表*/
    private static final ConcurrentMap<String, ConcurrentMap<Integer, TradingOrder>> ACTIVE_ORDER_BY_PRODUCTID = new ConcurrentHashMap<>();
    /**报单系统编号缓存*/
    private static final Map<String, TradingOrder> ORDER_SYS_ID_CACHE = new ConcurrentHashMap<>();
    /**合约的报单编号缓存*/
    private static final Map<String, Set<Integer>> OPT_ORDER_CACHE = new ConcurrentHashMap<>();
    /**用户的报单编号缓存*/
    private static final Map<Integer, Set<Integer>> USER_ORDER_CACHE = new ConcurrentHashMap<>();
    /**报单的orderRef对应缓存*/
    private static final ConcurrentMap<String, TradingOrder> ORDER_REF_CACHE = new ConcurrentHashMap<>();
    /**报单本地编号缓存*/
    private static final ConcurrentMap<String, TradingOrder[]> ORDER_LOCAL_ID_CACHE = new ConcurrentHashMap<>();
    /**报价的报单引用缓存*/
    private static final ConcurrentMap<String, TradingOrder[]> QUOTE_REF_STE_CACHE = new ConcurrentHashMap<>();
    /**报单的requestId对应缓存*/
    private static final ConcurrentMap<Integer, TradingOrder> REQUEST_ID_CACHE = new ConcurrentHashMap<>();
    /**报价单的报单应答引用缓存*/
    private static final ConcurrentMap<Long, TradingOrder[]> QUOTE_REF_QUOTE_CACHE = new ConcurrentHashMap<>();
    /**报价单请求号缓存*/
    private static final ConcurrentMap<Integer, TradingOrder[]> REQUEST_ID_QUOTE_CACHE = new ConcurrentHashMap<>();
    /**报价单合约报价缓存*/
    private static final Map<String, TradingOrder[]> PRODUCT_QUOTE = new ConcurrentHashMap<>();
    /**询价号-应答报价订单缓存*/
    private static final Map<String, Set<TradingOrder>> QUOTE_RFQ_RSP = new ConcurrentHashMap<>();
    /**用户手动报单缓存*/
    private static final Map<Integer, Set<TradingOrder>> USER_MANUAL_ORDER = new ConcurrentHashMap<>();

    /**
     * Registers a strategy-side order by order id and under its product among active orders. It is
     * also added under its user when the strategy type is Manual, and under the custom key when a
     * target is set. Re-adding the same order id replaces the earlier object in the id-keyed maps.
     */
    public static void addOrderCacheByStrategy(TradingOrder orderInfo) {
        ORDER_CACHE.put(orderInfo.getOrderId(), orderInfo);
        ACTIVE_ORDER_BY_PRODUCTID.computeIfAbsent(orderInfo.getProductId(), k -> new ConcurrentHashMap<>())
                .put(orderInfo.getOrderId(), orderInfo);
        if (orderInfo.getStrategyType() == StrategyType.Manual) {
            USER_MANUAL_ORDER.computeIfAbsent(orderInfo.getUserId(), k -> new ConcurrentSet<>()).add(orderInfo);
        }
        if (orderInfo.getTarget() != null) {
            CUSTOM_KEY_TO_ORDERS.computeIfAbsent(getCustomKey(orderInfo), k -> new ConcurrentSet<>()).add(orderInfo);
        }
    }

    /**
     * Adds the routing keys of an order. orderRef is indexed only when non-empty and requestId
     * only when positive, so a zero request id never reaches REQUEST_ID_CACHE. The product and
     * user indexes hold order ids, not orders.
     */
    public static void addOrderCacheByRoute(TradingOrder orderInfo) {
        if (StringUtils.isNotEmpty(orderInfo.getOrderRef())) {
            ORDER_REF_CACHE.put(orderInfo.getOrderRef(), orderInfo);
        }
        if (orderInfo.getRequestId() > 0) {
            REQUEST_ID_CACHE.put(orderInfo.getRequestId(), orderInfo);
        }
        OPT_ORDER_CACHE.computeIfAbsent(orderInfo.getProductId(), k -> new ConcurrentSet<>()).add(orderInfo.getOrderId());
        USER_ORDER_CACHE.computeIfAbsent(orderInfo.getUserId(), k -> new ConcurrentSet<>()).add(orderInfo.getOrderId());
    }

    public static void addQuoteCacheByRoute(TradingOrder bidOrder, TradingOrder askOrder, long quoteRef, int requestId) {
        // The quoteRef and requestId indexes share this one array, so a side cleared through
        // either key is seen through both. The array is stored before it is filled, and a side
        // whose price or volume is not positive stays null.
        TradingOrder[] tradingOrder = new TradingOrder[]{null, null};
        if (quoteRef > 0) {
            QUOTE_REF_QUOTE_CACHE.put(quoteRef, tradingOrder);
        }
        if (requestId > 0) {
            REQUEST_ID_QUOTE_CACHE.put(requestId, tradingOrder);
        }
        if (bidOrder.getPrice() > 0 && bidOrder.getVolume() > 0) {
            //买方变化
            OPT_ORDER_CACHE.computeIfAbsent(bidOrder.getProductId(), k -> new ConcurrentSet<>()).add(bidOrder.getOrderId());
            USER_ORDER_CACHE.computeIfAbsent(bidOrder.getUserId(), k -> new ConcurrentSet<>()).add(bidOrder.getOrderId());
            tradingOrder[0] = bidOrder;

            if (StringUtils.isNotEmpty(bidOrder.getOrderRef())) {
                ORDER_REF_CACHE.put(bidOrder.getOrderRef(), bidOrder);
            }
        }

        // The ask side mirrors the bid branch and lands in slot 1.
        if (askOrder.getPrice() > 0 && askOrder.getVolume() > 0) {
            OPT_ORDER_CACHE.computeIfAbsent(askOrder.getProductId(), k -> new ConcurrentSet<>()).add(askOrder.getOrderId());
            USER_ORDER_CACHE.computeIfAbsent(askOrder.getUserId(), k -> new ConcurrentSet<>()).add(askOrder.getOrderId());
            tradingOrder[1] = askOrder;

            if (StringUtils.isNotEmpty(askOrder.getOrderRef())) {
                ORDER_REF_CACHE.put(askOrder.getOrderRef(), askOrder);
            }
        }
    }

    /**
     * Registers a strategy quote. The new two-slot array replaces any earlier one under the bid
     * order's product id, and each side with positive price and volume also goes through
     * addOrderCacheByStrategy.
     */
    public static void addQuoteCacheByStrategy(TradingOrder bidOrder, TradingOrder askOrder, String forQuoteSysID) {
        TradingOrder[] tradingOrder = new TradingOrder[]{null, null};
        PRODUCT_QUOTE.put(bidOrder.getProductId(), tradingOrder);
        // A non-empty forQuoteSysID marks the quote as an answer to a quote request. Its set is
        // created here even if neither side turns out valid, and only valid sides are added to it.
        boolean isRsp = StringUtils.isNotEmpty(forQuoteSysID);
        Set<TradingOrder> rfqListOrder = null;
        if (isRsp) {
            rfqListOrder = QUOTE_RFQ_RSP.computeIfAbsent(forQuoteSysID, k -> new ConcurrentSet<>());
        }
        if (bidOrder.getPrice() > 0 && bidOrder.getVolume() > 0) {
            tradingOrder[0] = bidOrder;
            addOrderCacheByStrategy(bidOrder);
            if (isRsp) {
                rfqListOrder.add(bidOrder);
            }
        }

        if (askOrder.getPrice() > 0 && askOrder.getVolume() > 0) {
            tradingOrder[1] = askOrder;
            addOrderCacheByStrategy(askOrder);
            if (isRsp) {
                rfqListOrder.add(askOrder);
            }
        }
    }

    public static TradingOrder[] getQuoteByProduct(String productId) {
        return PRODUCT_QUOTE.get(productId);
    }

    /**
     * Joins the target's enum name and the portfolio id with no separator, e.g. name A and
     * portfolio 12 give A12. The target must not be null, which both callers here check first.
     */
    private static String getCustomKey(TradingOrder order) {
        return order.getTarget().name() + order.getPortfolioId();
    }

    /**
     * 移除缓存
     */
    public static void removeCache(TradingOrder order) {
        ORDER_CACHE.remove(order.getOrderId());
        // For Manual orders computeIfAbsent leaves an empty set for the user if none existed
        // before the remove.
        if (order.getStrategyType() == StrategyType.Manual) {
            USER_MANUAL_ORDER.computeIfAbsent(order.getUserId(), k -> new ConcurrentSet<>()).remove(order);
        }
        // The requestId index and the two quote arrays built by addQuoteCacheByRoute are only
        // touched when requestId is positive.
        if (order.getRequestId() > 0) {
            REQUEST_ID_CACHE.remove(order.getRequestId());
            if (StringUtils.isNotEmpty(order.getQuoteRef())) {
                // quoteRef must parse as a long after trimming, e.g. " 42 " gives key 42.
                // Otherwise Long.valueOf throws and the rest of the removal does not run.
                TradingOrder[] tradingOrder = QUOTE_REF_QUOTE_CACHE.get(Long.valueOf(order.getQuoteRef().trim()));
                if (tradingOrder != null) {
                    // BUY clears slot 0 and any other side clears slot 1. The key is dropped only
                    // when both slots are null, so a quote with one live side stays findable.
                    if (order.getSide() == Side.BUY) {
                        tradingOrder[0] = null;
                    } else {
                        tradingOrder[1] = null;
                    }
                    if (tradingOrder[0] == null && tradingOrder[1] == null) {
                        QUOTE_REF_QUOTE_CACHE.remove(Long.valueOf(order.getQuoteRef().trim()));
                    }
                }
            }
            // When both keys came from addQuoteCacheByRoute, this is the same array as the
            // quoteRef entry above, so the slot may already be null. The requestId key is removed
            // once both sides are gone.
            TradingOrder[] tradingOrder = REQUEST_ID_QUOTE_CACHE.get(order.getRequestId());
            if (tradingOrder != null) {
                if (order.getSide() == Side.BUY) {
                    tradingOrder[0] = null;
                } else {
                    tradingOrder[1] = null;
                }
                if (tradingOrder[0] == null && tradingOrder[1] == null) {
                    REQUEST_ID_QUOTE_CACHE.remove(order.getRequestId());
                }
            }
        }
        if (StringUtils.isNotEmpty(order.getOrderRef())) {
            ORDER_REF_CACHE.remove(order.getOrderRef());
        }
        // The local-id array follows the same slot rule: clear the order's side, then drop the key
        // when both sides are null.
        if (StringUtils.isNotEmpty(order.getOrderLocalID())) {
            TradingOrder[] tradingOrder = ORDER_LOCAL_ID_CACHE.get(order.getOrderLocalID());
            if (tradingOrder != null) {
                if (order.getSide() == Side.BUY) {
                    tradingOrder[0] = null;
                } else {
                    tradingOrder[1] = null;
                }
                if (tradingOrder[0] == null && tradingOrder[1] == null) {
                    ORDER_LOCAL_ID_CACHE.remove(order.getOrderLocalID());
                }
            }
        }
        //报价的报单引用缓存
        if (StringUtils.isNotEmpty(order.getQuoteRef())) {
            TradingOrder[] tradingOrder = QUOTE_REF_STE_CACHE.get(order.getQuoteRef());
            if (tradingOrder != null) {
                if (order.getSide() == Side.BUY) {
                    tradingOrder[0] = null;
                } else {
                    tradingOrder[1] = null;
                }
                if (tradingOrder[0] == null && tradingOrder[1] == null) {
                    QUOTE_REF_STE_CACHE.remove(order.getQuoteRef());
                }
            }
        }

        // Product and user id sets are pruned but left in their maps even when they become empty.
        Set<Integer> orderIdSet = OPT_ORDER_CACHE.get(order.getProductId());
        if (!CollectionUtils.isEmpty(orderIdSet)) {
            orderIdSet.remove(order.getOrderId());
        }
        if (StringUtils.isNotEmpty(order.getOrderSysID())) {
            ORDER_SYS_ID_CACHE.remove(order.getOrderSysID());
        }
        orderIdSet = USER_ORDER_CACHE.get(order.getUserId());
        if (!CollectionUtils.isEmpty(orderIdSet)) {
            orderIdSet.remove(order.getOrderId());
        }
        if (order.getTarget() != null) {
            Set<TradingOrder> tradingOrders = CUSTOM_KEY_TO_ORDERS.get(getCustomKey(order));
            if (!CollectionUtils.isEmpty(tradingOrders)) {
                tradingOrders.remove(order);
            }
        }
        //删除活动报单信息
        ConcurrentMap<Integer, TradingOrder> activeOrders = ACTIVE_ORDER_BY_PRODUCTID.get(order.getProductId());
        if (!CollectionUtils.isEmpty(activeOrders)) {
            activeOrders.remove(order.getOrderId());
        }
        // The quote-request set is removed together with its key once its last order leaves.
        if (StringUtils.isNotEmpty(order.getForQuoteSysID())) {
            Set<TradingOrder> tradingOrder = QUOTE_RFQ_RSP.get(order.getForQuoteSysID());
            if (!CollectionUtils.isEmpty(tradingOrder)) {
                tradingOrder.remove(order);
                if (CollectionUtils.isEmpty(tradingOrder)) {
                    QUOTE_RFQ_RSP.remove(order.getForQuoteSysID());
                }
            }
        }
        // A strategy id of 0 means no cancel list is looked up.
        if (order.getStrategyId() != 0) {
            Set<TradingOrder> tradingOrders = CANCEL_ORDERS.get(order.getStrategyId());
            if (!CollectionUtils.isEmpty(tradingOrders)) {
                tradingOrders.remove(order);
            }
        }

    }

    /**
     * Overwrites any earlier order with the same orderRef. Unlike addOrderCacheByRoute it does not
     * skip an empty ref, and a null ref makes ConcurrentHashMap throw NullPointerException.
     */
    public static void addOrderRefCache(TradingOrder orderInfo) {
        ORDER_REF_CACHE.put(orderInfo.getOrderRef(), orderInfo);
    }

    /**
     * One local id can carry both sides of a quote. The array is created on first use, then BUY
     * fills slot 0 and any other side fills slot 1, replacing what was there.
     */
    public static void addOrderLocalIdCache(TradingOrder orderInfo) {
        TradingOrder[] tradingOrders = ORDER_LOCAL_ID_CACHE.computeIfAbsent(orderInfo.getOrderLocalID(), k -> new TradingOrder[]{null, null});
        if (orderInfo.getSide() == Side.BUY) {
            tradingOrders[0] = orderInfo;
        } else {
            tradingOrders[1] = orderInfo;
        }
    }

    /**
     * Keeps the first array stored for a quoteRef, so a later array passed for the same ref has no
     * effect.
     */
    public static void addQuoteRefCache(String quoteRef, TradingOrder[] orderInfo) {
        QUOTE_REF_STE_CACHE.putIfAbsent(quoteRef, orderInfo);
    }

    /**
     * Returns null both when the ref is unknown and when the requested side's slot is empty.
     */
    public static TradingOrder getOrderByQuoteRef(String quoteRef, Side side) {
        TradingOrder[] tradingOrders = QUOTE_REF_STE_CACHE.get(quoteRef);
        if (tradingOrders == null) {
            return null;
        }
        if (side == Side.BUY) {
            return tradingOrders[0];
        } else {
            return tradingOrders[1];
        }
    }

    public static void addOrdSysCache(TradingOrder orderInfo) {
        ORDER_SYS_ID_CACHE.put(orderInfo.getOrderSysID(), orderInfo);
    }

    public static TradingOrder getOrderCacheByOrderSysId(String orderSysId) {
        return ORDER_SYS_ID_CACHE.get(orderSysId);
    }

    public static TradingOrder getOrderCacheByOrdRef(String orderRef) {
        return ORDER_REF_CACHE.get(orderRef);
    }

    public static TradingOrder getOrderCacheByOrderLocal(String orderLocalId, Side side) {
        TradingOrder[] tradingOrders = ORDER_LOCAL_ID_CACHE.get(orderLocalId);
        // Returns null for an unknown local id, and otherwise the side's slot, which may itself be
        // null.
        if (tradingOrders != null && tradingOrders.length == 2) {
            if (side == Side.BUY) {
                return tradingOrders[0];
            } else {
                return tradingOrders[1];
            }
        }
        return null;
    }

    public static TradingOrder getOrderCacheByRequestId(int requestId) {
        return REQUEST_ID_CACHE.get(requestId);
    }

    public static TradingOrder getQuoteOrderCacheByRequestId(int requestId, Side side) {
        TradingOrder[] tradingOrders = REQUEST_ID_QUOTE_CACHE.get(requestId);
        if (tradingOrders == null) {
            return null;
        }
        if (side == Side.BUY) {
            return tradingOrders[0];
        } else {
            return tradingOrders[1];
        }
    }

    /**
     * Returns the live array, so a caller sees slots that removeCache clears later.
     */
    public static TradingOrder[] getQuoteOrderByQuoteRef(long quoteRef) {
        return QUOTE_REF_QUOTE_CACHE.get(quoteRef);
    }

    public static TradingOrder[] getQuoteOrderByRequestId(int requestId) {
        return REQUEST_ID_QUOTE_CACHE.get(requestId);
    }

    /**
     * Returns a live view of the order-id map's values rather than a snapshot, so later adds and
     * removals show through it.
     */
    public static Collection<TradingOrder> getAllActiveOrder() {
        return ORDER_CACHE.values();
    }

    /**
     * Returns order ids, not orders, or null when the product was never indexed; the set may be
     * empty after removals.
     */
    public static Set<Integer> getOrderCacheByProductId(String productId) {
        return OPT_ORDER_CACHE.get(productId);
    }

    public static Set<Integer> getOrderCacheByUserId(int userId) {
        return USER_ORDER_CACHE.get(userId);
    }

    /**
     * Hands out the shared map itself, so writes by callers change the cache directly.
     */
    public static ConcurrentMap<Integer, TradingOrder> getOrderCache() {
        return ORDER_CACHE;
    }

    /**
     * No method in this class adds to the cancel lists. Callers fill them through this map, and
     * removeCache only prunes them.
     */
    public static ConcurrentMap<Integer, Set<TradingOrder>> getCancelOrders() {
        return CANCEL_ORDERS;
    }

    public static ConcurrentMap<String, Set<TradingOrder>> getCustomKeyToOrders() {
        return CUSTOM_KEY_TO_ORDERS;
    }

    /**
     * Returns null for a product that never had an order added; removeCache removes entries one by
     * one.
     */
    public static Map<Integer, TradingOrder> getActiveOrdersByProduct(String productId) {
        return ACTIVE_ORDER_BY_PRODUCTID.get(productId);
    }

    public static Set<TradingOrder> getRfqRspQuote(String forQuoteSysID) {
        return QUOTE_RFQ_RSP.get(forQuoteSysID);
    }

    public static Set<TradingOrder> getManualOrder(int userId) {
        return USER_MANUAL_ORDER.get(userId);
    }
}
