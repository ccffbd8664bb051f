/*
 * Loads four market-making obligation profiles and checks the width, band and minimum-volume
 * lookups built from them. The CFFEX entry picks a spread by price band and contract period. The
 * other exchanges take the larger of a fixed spread and a percentage of price, with separate quote
 * and RFQ values. Exchange names in the DTOs line up with the MIC codes used in the lookups: CFFEX
 * with CCFX, SHFE with XSGE, CZCE with XZCE and DCE with XDCE.
 */
package com.dalvadex.common.service.manager;

import static com.dalvadex.common.messages.MicCode.CCFX;
import static com.dalvadex.common.messages.MicCode.XDCE;
import static com.dalvadex.common.messages.MicCode.XSGE;
import static com.dalvadex.common.messages.MicCode.XZCE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.constants.ContractPeriodType;
import com.dalvadex.common.model.dto.MarketMarkingObligationDto;

import java.util.List;

import org.junit.jupiter.api.Test;

public class ObligationManagerTest {

    public static final String CFFEX_BANDS = "[{\"priceLowerLimit\":0,\"priceUpperLimit\":50,\"currentMaxPriceSpread\":1,\"otherMaxPriceSpread\":2},"
            + "{\"priceLowerLimit\":50,\"priceUpperLimit\":10000,\"currentMaxPriceSpread\":3,\"otherMaxPriceSpread\":6}]";
    public static final String BANDS = "[{\"priceLowerLimit\":0,\"priceUpperLimit\":1000,\"quoteMaxPriceSpread\":8,"
            + "\"quoteMaxPricePercent\":0.05,\"rfqMaxPriceSpread\":12,\"rfqMaxPricePercent\":0.1}]";

    /**
     * Every obligation gets profile P9, a continuous minimum volume of 5 and an RFQ minimum of 10;
     * the band JSON is passed through as a string.
     */
    public static MarketMarkingObligationDto obligation(String exchange, String underlying, String bands) {
        MarketMarkingObligationDto obligation = new MarketMarkingObligationDto();
        obligation.setExchange(exchange);
        obligation.setUnderlying(underlying);
        obligation.setProfile("P9");
        obligation.setObligation(bands);
        obligation.setContinueVolumeMin(5);
        obligation.setRfqVolumeMin(10);
        return obligation;
    }

    @Test
    void loadedObligationsGiveWidthsBandsAndVolumes() {
        ObligationManager.load(List.of(obligation("CFFEX", "ZO", CFFEX_BANDS), obligation("SHFE", "zs", BANDS),
                obligation("CZCE", "ZC", BANDS), obligation("DCE", "zd", BANDS)));

        // CFFEX: the band's spread for the contract period.
        assertEquals(3, ObligationManager.getMaxExchangeWidth(CCFX, ContractPeriodType.CURRENT_MONTH, "ZO", 60, false, "P9"));
        assertEquals(6, ObligationManager.getMaxExchangeWidth(CCFX, ContractPeriodType.NEXT_MONTH, "ZO", 60, false, "P9"));
        // A price of 10 falls in the 0–50 band, whose current-month spread is 1.
        assertEquals(1, ObligationManager.getMaxExchangeWidth(CCFX, ContractPeriodType.CURRENT_MONTH, "ZO", 10, false, "P9"));
        // The others: the larger of the percentage and the fixed spread.
        assertEquals(10, ObligationManager.getMaxExchangeWidth(XSGE, null, "zs", 200, false, "P9"), 1e-9);
        // With the RFQ flag, 0.1 × 100 = 10 loses to the fixed RFQ spread of 12.
        assertEquals(12, ObligationManager.getMaxExchangeWidth(XZCE, null, "ZC", 100, true, "P9"), 1e-9);
        // Profile "other" was never loaded, so the width is 0.
        assertEquals(0, ObligationManager.getMaxExchangeWidth(XDCE, null, "zd", 200, false, "other"));

        assertEquals(8, ObligationManager.getBaseObligationOption(XDCE, "zd", "P9", 200, false).getQuoteMaxPriceSpread());

        // The flag picks the volume: false gives continueVolumeMin 5, and true (the next line)
        // gives rfqVolumeMin 10.
        assertEquals(5, ObligationManager.getMinOrderVolum(XZCE, "ZC", false, "P9"));
        assertEquals(10, ObligationManager.getMinOrderVolum(XZCE, "ZC", true, "P9"));
        // An underlying with no obligation falls back to a minimum of 1.
        assertEquals(1, ObligationManager.getMinOrderVolum(XSGE, "none", true, "P9"));
    }
}
