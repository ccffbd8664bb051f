package com.dalvadex.common.service.marketdata;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A subscription held back until the market data connection is up; equal by value.
 */
@Data
@AllArgsConstructor
public class SubscribeMessage {
    private String productId;
    /**
     * Part of equals and hashCode with productId, so the same product with another type counts as
     * a separate subscription.
     */
    private int marketDataType;
}
