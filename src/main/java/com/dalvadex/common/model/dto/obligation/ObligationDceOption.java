/*
 * Lombok holder with a single percent cap and spread cap instead of quote/RFQ pairs.
 */
package com.dalvadex.common.model.dto.obligation;

import lombok.Data;

@Data
public class ObligationDceOption {
    private int priceLowerLimit;
    private int priceUpperLimit;
    private double maxPricePercent;
    private double maxPriceSpread;
}
