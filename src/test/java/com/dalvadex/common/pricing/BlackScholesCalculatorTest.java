package com.dalvadex.common.pricing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.messages.PutOrCall;

import org.junit.jupiter.api.Test;

class BlackScholesCalculatorTest {

    @Test
    void pricesAnOptionAndFindsItsVolatilityBack() {
        // Spot 100, strike 100, one year, 5% rate, 20% volatility: the textbook call value 10.4506.
        double call = BlackScholesCalculator.theoPrice(100, 100, 1, 0.05, 0.2, 0, PutOrCall.CALL.value());
        assertEquals(10.4506, call, 1e-4);
        double put = BlackScholesCalculator.theoPrice(100, 100, 1, 0.05, 0.2, 0, PutOrCall.PUT.value());
        // Put-call parity with no yield: P = C - S + K e^-rT, here 10.4506 - 100 + 95.1229 =
        // 5.5735.
        assertEquals(call - 100 + 100 * Math.exp(-0.05), put, 1e-9);

        // impliedVol has to invert theoPrice to within 1e-6 for both a call and a put.
        assertEquals(0.2, BlackScholesCalculator.impliedVol(100, 100, 1, 0.05, 0, call, PutOrCall.CALL.value()), 1e-6);
        assertEquals(0.2, BlackScholesCalculator.impliedVol(100, 100, 1, 0.05, 0, put, PutOrCall.PUT.value()), 1e-6);
    }

    @Test
    void theGreeksCarryTheDividendYield() {
        // Spot 100, strike 100, one year, 5% rate, 20% volatility, 3% yield: d1 = 0.2, so delta is
        // e^-0.03 N(0.2) (less e^-0.03 for a put), gamma e^-0.03 n(0.2) / 20 and vega e^-0.03 n(0.2).
        assertEquals(0.562140, BlackScholesCalculator.delta(100, 100, 1, 0.05, 0.2, 0.03, PutOrCall.CALL.value()), 1e-6);
        // The put delta is the call delta less e^-0.03: 0.562140 - 0.970446 = -0.408306.
        assertEquals(-0.408306, BlackScholesCalculator.delta(100, 100, 1, 0.05, 0.2, 0.03, PutOrCall.PUT.value()), 1e-6);
        // Gamma is vega divided by S σ √T = 20: 0.379486 / 20 = 0.018974.
        assertEquals(0.018974, BlackScholesCalculator.gamma(100, 100, 1, 0.05, 0.2, 0.03), 1e-6);
        assertEquals(0.379486, BlackScholesCalculator.vega(100, 100, 1, 0.05, 0.2, 0.03), 1e-6);
    }
}
