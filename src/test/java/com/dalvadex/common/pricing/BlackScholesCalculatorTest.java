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
        assertEquals(call - 100 + 100 * Math.exp(-0.05), put, 1e-9);

        assertEquals(0.2, BlackScholesCalculator.impliedVol(100, 100, 1, 0.05, 0, call, PutOrCall.CALL.value()), 1e-6);
        assertEquals(0.2, BlackScholesCalculator.impliedVol(100, 100, 1, 0.05, 0, put, PutOrCall.PUT.value()), 1e-6);
    }
}
