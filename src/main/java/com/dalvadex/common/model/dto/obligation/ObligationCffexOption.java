package com.dalvadex.common.model.dto.obligation;

import lombok.Data;

@Data
public class ObligationCffexOption {
    private int priceLowerLimit;
    private int priceUpperLimit;
    private double currentMaxPriceSpread;
    private double otherMaxPriceSpread;
}
