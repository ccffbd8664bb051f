package com.dalvadex.common.trading;

import com.dalvadex.common.model.dto.TopOfBookDto;

/**
 * A market data snapshot with its five depth levels, as a trading queue receives it.
 */
public class DepthMarketData extends TopOfBookDto {
    /**
     * Adds no fields of its own; everything is held by TopOfBookDto.
     */
    public DepthMarketData(String productId, int uniqueProdId) {
        super(productId, uniqueProdId);
    }
}
