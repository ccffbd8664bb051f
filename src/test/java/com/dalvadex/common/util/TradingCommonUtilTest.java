/*
 * Checks the quote ladders from TradingCommonUtil.calcPxByHung and calcExchangeSpread. Each ladder
 * steps away from theo, lands on the tick grid, moves with net position and joins a protecting
 * book price. calcExchangeSpread depends on the obligation bands held statically by
 * ObligationManager, so each test that calls it loads the bands it needs first. A last test runs a
 * ladder and NumberUtil.format under a comma-decimal default locale.
 */
package com.dalvadex.common.util;

import static com.dalvadex.common.service.manager.ObligationManagerTest.CFFEX_BANDS;
import static com.dalvadex.common.service.manager.ObligationManagerTest.obligation;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.Instruments;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.manager.ObligationManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class TradingCommonUtilTest {

    /** One band: a spread of at most 2 or 1%. */
    private static final String BAND = "[{\"priceLowerLimit\":0,\"priceUpperLimit\":1000,\"quoteMaxPriceSpread\":2,"
            + "\"quoteMaxPricePercent\":0.01}]";

    /**
     * OPTION is built on this future and quotes on its 0.2 grid, as every expected price below
     * shows.
     */
    private static final ProductDataDto FUTURE = Instruments.future(9850, "zt2407", MicCode.XSGE, 0.2);
    private static final ProductDataDto OPTION = Instruments.option(9851, FUTURE, PutOrCall.CALL, 100);
    /** Tick 0.01, where 0.07 / 0.01 and 1.11 / 0.01 are just above 7 and 111 in doubles. */
    private static final ProductDataDto CENT = Instruments.option(9852, Instruments.future(9855, "zt2407", MicCode.XSGE, 0.01),
            PutOrCall.CALL, 100);

    /**
     * Keeps only the price of each ladder level, which is element 0 of each level's array.
     */
    private static double[] prices(List<double[]> ladder) {
        return ladder.stream().mapToDouble(level -> level[0]).toArray();
    }

    /** Three levels, a spread of 2 ticks, one tick further per 100 of position. */
    private static double[] hung(ProductDataDto option, double theo, Side side, double[] book, int netPosition) {
        // The protection flag is book != null, so passing null quotes from theo alone.
        return prices(TradingCommonUtil.calcPxByHung(option, theo, 3, 1, 2, 0, book != null, book, 1, side, 100,
                netPosition, false, 0, 0, 0));
    }

    private static double[] exchange(ProductDataDto option, double theo, Side side, double[] book) {
        // As in hung, a null book turns protection off. Here the spread comes from the loaded
        // obligation band rather than from a tick count.
        return prices(TradingCommonUtil.calcExchangeSpread(option, "P9", theo, 1, 0, book != null, book, 1, side, 0, 0,
                0, false, false, 0, 0, 0));
    }

    @Test
    void quoteLaddersStepAwayFromTheoAndStayWithinTheObligation() {
        // Theo 10.05 less one tick (half the spread), floored to the 0.2 grid.
        assertArrayEquals(new double[]{9.8, 9.6, 9.4}, hung(OPTION, 10.05, Side.BUY, null, 0));
        // The sell side mirrors it: 10.05 + 0.2 = 10.25, raised to 10.4 on the grid, then one tick
        // higher per level.
        assertArrayEquals(new double[]{10.4, 10.6, 10.8}, hung(OPTION, 10.05, Side.SELL, null, 0));
        // A net position of 250 moves the bid two ticks further down, 250 / 100 whole steps, from
        // 9.8 to 9.4.
        assertArrayEquals(new double[]{9.4, 9.2, 9.0}, hung(OPTION, 10.05, Side.BUY, null, 250));

        // Half the spread of 2 (more than 1% / 2) away from theo 100.05, then onto the grid.
        ObligationManager.load(obligation("SHFE", "zt2407", BAND));
        // 100.05 - 1 = 99.05, floored to 99.0.
        assertArrayEquals(new double[]{99.0}, exchange(OPTION, 100.05, Side.BUY, null));
        // 100.05 + 1 = 101.05, raised to 101.2.
        assertArrayEquals(new double[]{101.2}, exchange(OPTION, 100.05, Side.SELL, null));
    }

    @Test
    void aQuoteThatLandsOnTheTickGridStaysOnIt() {
        // 1.4 - 0.2 and 2.2 + 0.2 are exact grid prices, whose quotients by 0.2 land just off 6 and 12 in doubles.
        assertArrayEquals(new double[]{1.2, 1.0, 0.8}, hung(OPTION, 1.4, Side.BUY, null, 0));
        // Expected 2.4, not 2.6: a price already on the grid must not be pushed a further tick by
        // the rounding.
        assertArrayEquals(new double[]{2.4, 2.6, 2.8}, hung(OPTION, 2.2, Side.SELL, null, 0));
    }

    @Test
    void protectedQuotesJoinTheBestPriceWithoutCrossingIt() {
        // With 9.6 and 10.6 in the book, the bid ladder starts at 9.6 instead of the 9.8 quoted
        // without a book.
        assertArrayEquals(new double[]{9.6, 9.4, 9.2}, hung(OPTION, 10.05, Side.BUY, new double[]{9.6, 10.6, 0, 1, 1}, 0));
        // The sell ladder starts at the book's 0.07 and stays there, even though 0.07 / 0.01 is
        // slightly above 7 in doubles.
        assertArrayEquals(new double[]{0.07, 0.08, 0.09}, hung(CENT, 0.031, Side.SELL, new double[]{0.05, 0.07, 0, 1, 1}, 0));
        // The band is loaded again so that this test does not depend on the order in which JUnit
        // runs the tests.
        ObligationManager.load(obligation("SHFE", "zt2407", BAND));
        // The book's 96.6 replaces the 99.0 quoted from theo without a book.
        assertArrayEquals(new double[]{96.6}, exchange(OPTION, 100.05, Side.BUY, new double[]{96.6, 0, 0, 1, 1}));
        assertArrayEquals(new double[]{1.11}, exchange(CENT, 0.031, Side.SELL, new double[]{0, 1.11, 0, 1, 1}));
    }

    @Test
    void aCffexOptionIsQuotedFromItsObligationBand() {
        // CFFEX_BANDS comes from ObligationManagerTest. The expected 99.8, tighter than the 99.0
        // under BAND, shows that the CFFEX bands decide the spread.
        ObligationManager.load(obligation("CFFEX", "zf2407", CFFEX_BANDS));
        ProductDataDto option = Instruments.option(9853, Instruments.future(9854, "zf2407", MicCode.CCFX, 0.2),
                PutOrCall.CALL, 100);
        assertArrayEquals(new double[]{99.8}, exchange(option, 100.05, Side.BUY, null));
    }

    @Test
    void aCommaDecimalLocaleLeavesQuotesAndRoundingAlone() {
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into other tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // On a thread of its own, so NumberUtil's per-thread format is made under this locale.
            assertArrayEquals(new double[]{9.8, 9.6, 9.4}, CompletableFuture.supplyAsync(() -> hung(OPTION, 10.05, Side.BUY,
                    null, 0), task -> new Thread(task).start()).join());
            // The 0.00 pattern must give the number 1.23 under the German decimal comma as well.
            assertEquals(1.23, NumberUtil.format(1.234, "0.00"));
        } finally {
            // Restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
