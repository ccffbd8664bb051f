/*
 * Checks that ImplVolatilityManager turns option and future top-of-book prices into implied
 * volatilities for one user's pricing. The test loads a future with a call and a put at strike 100
 * and sets up an IVM pricing. It seeds all three books in StaticMarketDataManager and then signals
 * a change on the future's book. The volatilities that getVol returns are compared with ones
 * computed directly by BlackScholesCalculator. A pricing-parameter change with a spread of 1 is
 * then applied, and both options are checked against the shifted future prices.
 */
package com.dalvadex.common.service.manager;

import static com.dalvadex.common.pricing.BlackScholesCalculator.impliedVol;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.Instruments;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.constant.PricingType;
import com.dalvadex.common.model.dto.PricingDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.util.Utils;

import java.util.List;

import org.junit.jupiter.api.Test;

class ImplVolatilityManagerTest {

    private static final int USER = 9821;
    /**
     * The expected volatilities assume 30 days to expiry, which is 30 / 365 ≈ 0.0822 years.
     */
    private static final double T = 30 / 365d;

    @Test
    void impliedVolatilitiesFollowTheBookAndThePricingParameters() {
        Utils.setTradingDay(Instruments.RECORD_DATE);
        ProductDataDto future = Instruments.future(9841, "ZI2407", MicCode.XDCE, 0.2);
        Instruments.load(future, Instruments.option(9842, future, PutOrCall.CALL, 100),
                Instruments.option(9843, future, PutOrCall.PUT, 100));
        PricingDto pricing = new PricingDto();
        pricing.setUserId(USER);
        pricing.setType(PricingType.IVM);
        pricing.setContract("ZI2407");
        pricing.setPcContract("ZI2407");
        pricing.setInterestRate(0.02);
        pricing.setPcWeight(1);
        // init takes the pricing list before any book update, so the manager already knows user
        // 9821's contract, rate and weight when prices arrive.
        ImplVolatilityManager manager = new ImplVolatilityManager();
        manager.init(List.of(pricing));
        // The books are stored with bid, ask and last first; assertVols reads those back as
        // book[0], book[1] and book[2].
        StaticMarketDataManager.updateTopOfBook(9842, 3.0, 3.4, 3.2, 1, 1);
        StaticMarketDataManager.updateTopOfBook(9843, 2.8, 3.2, 3.0, 1, 1);
        StaticMarketDataManager.updateTopOfBook(9841, 100.0, 100.4, 100.2, 5, 5);

        // Only the future's book is signalled, yet the call's volatilities must already be fresh,
        // so a change to the underlying drives recomputation of its options.
        manager.changeTopOfBook(9841);
        assertVols(9842, 100.0, 100.4, 100.2);

        // A spread of 1 moves every price of the pricing contract up by 1.
        manager.pricingParamChange(GreeksManagerTest.pricingParam("IVM", USER, "ZI2407", "ZI2407", 0.02, 1, 1));
        assertVols(9842, 101.0, 101.4, 101.2);
        assertVols(9843, 101.0, 101.4, 101.2);
    }

    private static void assertVols(int option, double bid, double ask, double last) {
        double[] book = StaticMarketDataManager.getTopOfBook(option);
        short pc = (short) InstrumentManager.getInstrument(option).getPutOrCall();
        // A put's bid pairs with the contract's ask, and its ask with the contract's bid.
        double bidVol = impliedVol(pc == PutOrCall.CALL.value() ? bid : ask, 100, T, 0.02, 0, book[0], pc);
        double askVol = impliedVol(pc == PutOrCall.CALL.value() ? ask : bid, 100, T, 0.02, 0, book[1], pc);
        // This guards the fixture itself: with these books the ask volatility must exceed the bid
        // volatility and both must be positive.
        assertTrue(askVol > bidVol && bidVol > 0);
        // The expected array holds the bid volatility, the ask volatility, their average (not the
        // volatility of a mid price), and the volatility of the last price against the given last.
        // Its last two entries are 100.0 and 100.4 in every call, even after the spread of 1. The
        // tolerance is 1e-12.
        assertArrayEquals(new double[]{bidVol, askVol, (bidVol + askVol) / 2, impliedVol(last, 100, T, 0.02, 0, book[2], pc),
                100.0, 100.4}, ImplVolatilityManager.getVol(option, USER), 1e-12);
    }
}
