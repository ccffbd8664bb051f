/*
 * Lombok @Data holder pairing a volatility value with its userId, volatilityType, product, month
 * and putOrCall.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.VolatilityType;
import lombok.Data;

@Data
public class VolatilityDto {
    private int userId;
    private VolatilityType volatilityType;
    private String product;
    private int month;
    private int putOrCall;
    /**
     * Held as a String, so any numeric parsing is left to callers.
     */
    private String volatility;
}
