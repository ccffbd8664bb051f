/*
 * Lombok data holder for integer price limits plus separate spread and percent caps for quotes and
 * for RFQs; ObligationCffexOption extends it.
 */
package com.dalvadex.common.model.dto.obligation;

import lombok.Data;

@Data
public class BaseObligationOption {
    private int priceLowerLimit;
    private int priceUpperLimit;
    private double quoteMaxPriceSpread;
    private double quoteMaxPricePercent;
    private double rfqMaxPriceSpread;
    private double rfqMaxPricePercent;
}
