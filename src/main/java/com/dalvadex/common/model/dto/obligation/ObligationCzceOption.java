/*
 * Standalone Lombok holder that does not extend BaseObligationOption, so it has no percent caps.
 */
package com.dalvadex.common.model.dto.obligation;

import lombok.Data;

@Data
public class ObligationCzceOption {
    private int priceLowerLimit;
    private int priceUpperLimit;
    private double quoteMaxPriceSpread;
    private double rfqMaxPriceSpread;
}
