/*
 * Issues order reference ids from a process-wide atomic counter and tells whether a position
 * effect closes a position.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.PositionEffect;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 报单工具
 **/
public class OrderUtil {

    /**
     * Starts at 10000000, so the first id is 10000001.
     */
    private static final AtomicInteger ORDER_REF_ID = new AtomicInteger(10000000);

    public static int generateOrdId() {
        return ORDER_REF_ID.incrementAndGet();
    }

    public static boolean isClose(PositionEffect positionEffect) {
        return positionEffect == PositionEffect.CLOSE
                || positionEffect == PositionEffect.CLOSE_TODAY
                || positionEffect == PositionEffect.CLOSE_YESTERDAY;
    }
}
