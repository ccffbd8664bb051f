/*
 * Builds test futures and options as ProductDataDto records and loads them into
 * InstrumentManager's static tables. An option is made by calling future and then overriding the
 * fields that differ. Options therefore share their future's maturity, exchange, tick size, price
 * scale and multiplier.
 */
package com.dalvadex.common;

import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.InstrumentManager;

import java.util.Arrays;

/**
 * Instruments the tests load into InstrumentManager, each test with its own ids.
 */
public final class Instruments {

    /**
     * Tests set this as the trading day, so MATURITY lies 30 days ahead, matching the maturityDays
     * that future records.
     */
    public static final int RECORD_DATE = 20240603;
    /** 30 days after RECORD_DATE. */
    public static final int MATURITY = 20240703;

    private Instruments() {
    }

    public static ProductDataDto future(int uniqueProdId, String productId, MicCode micCode, double tickSize) {
        ProductDataDto product = new ProductDataDto();
        product.setUniqueProdId(uniqueProdId);
        product.setProductId(productId);
        product.setSecurityId(productId);
        product.setSecurityType("FUT");
        product.setMicCode(micCode);
        // The product group is the id with every digit removed; for example "ZG2407" gives "ZG".
        product.setProductGroup(productId.replaceAll("\\d", ""));
        product.setMaturityDate(MATURITY);
        product.setMaturityDays(30);
        product.setTickSize(tickSize);
        // Price scale is fixed at 2 whatever tickSize is passed.
        product.setPriceScale(2);
        product.setContractMultiplier(10);
        return product;
    }

    public static ProductDataDto option(int uniqueProdId, ProductDataDto future, PutOrCall putOrCall, double strike) {
        // The option id appends the side and the strike cast to int, for example future "ZG2407",
        // a call, strike 100 gives "ZG2407-C-100". A fractional strike loses its fraction in the
        // id only; strikePrice keeps it.
        ProductDataDto option = future(uniqueProdId, future.getProductId() + (putOrCall == PutOrCall.CALL ? "-C-" : "-P-")
                + (int) strike, future.getMicCode(), future.getTickSize());
        option.setSecurityType("OPT");
        option.setUnderlying(future.getProductId());
        option.setUnderlying2(future.getProductId());
        option.setStrikePrice(strike);
        option.setPutOrCall(putOrCall.value());
        return option;
    }

    /** Replaces InstrumentManager's tables with these instruments. */
    public static void load(ProductDataDto... instruments) {
        InstrumentManager.initLocalCache(Arrays.asList(instruments), null);
    }
}
