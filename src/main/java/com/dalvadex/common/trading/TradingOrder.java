/*
 * Mutable record of one order or quote as it moves through trading. It holds identifiers from
 * several sides (user, exchange system, local, quote references), price, volume and fill counters,
 * account and strategy links, and timing stamps. Fill counts, cancel count and both status fields
 * sit in atomic holders. Their getters hand out the holder itself, so callers read and update the
 * shared value in place instead of replacing the field.
 */
package com.dalvadex.common.trading;

import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.OrdStatus;
import com.dalvadex.common.messages.OrdType;
import com.dalvadex.common.messages.OrderOrQuote;
import com.dalvadex.common.messages.PositionEffect;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;
import com.dalvadex.common.messages.TimeInForce;
import lombok.Data;
import lombok.ToString;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lombok finds the hand-written equals, hashCode and getOrdStatus and does not generate those
 * three. It still generates the other getters and setters and toString.
 */
@ToString
@Data
public class TradingOrder {
    private int userId;
    private int riskUserId;
    private String orderUuid;
    private String productId;
    private int uniqueProdId;
    private int orderId;
    private int requestId;
    private String orderRef;
    private String orderSysID;
    private String orderLocalID;
    private String quoteSysId;
    private String quoteLocalID;
    private String quoteRef;
    private int portfolioId;
    private int strategyId;
    private StrategyType strategyType;
    private Side side;
    private double price;
    private int volume;
    private AtomicInteger lastQty = new AtomicInteger();
    private int lastQtyByOrder;
    private AtomicInteger lastQtyByFrozen = new AtomicInteger();
    private PositionEffect positionEffect;
    private String account;
    private AccountType accountType;
    private String brokerId;
    private AtomicReference<OrdStatus> ordStatus = new AtomicReference<>();
    //市场返回的状态
    private AtomicReference<OrdStatus> exchangeOrdStatus = new AtomicReference<>();
    private int exchangeTradeQty;
    private String quoteReqId;
    private OrderOrQuote orderOrQuote;
    private MicCode exchange;
    private String securityType;
    private String underlying;
    private int minOrderDuration = 30000;
    private Target target;
    private long lastUpdTime;
    private long parentId;
    private OrdType ordType;
    private TimeInForce timeInForce;
    private String forQuoteSysID;
    private AtomicInteger cancelCount = new AtomicInteger();
    private boolean cancelOrderEarly = false;
    private String text;
    private long startCalTime;
    private long sendCalTime;
    private long updateNewTime;
    private long sendingTime;
    private double[] topOfBook;
    private double oppPrice;
    private int oppVolume;

    /**
     * Returns the live holder, so status changes are made with get/set/compareAndSet on it.
     */
    public AtomicReference<OrdStatus> getOrdStatus() {
        return ordStatus;
    }

    /**
     * Identity is orderId alone. Two orders with the same id are equal even if price, side or
     * status differ. The getClass check means a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TradingOrder that = (TradingOrder) o;
        return orderId == that.orderId;
    }

    /**
     * Hashes the same single field that equals compares, so hash-based lookups stay consistent.
     * For example, two orders with orderId 7 give the same hash and match each other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(orderId);
    }

    public enum Target {
        HEDGE, OPPONENT
    }
}
