/*
 * Runs GreeksManager inside Spring with a subclass that captures every sendGreeks call on a queue.
 * The tests drive the managers as a caller would: load instruments and users, and give
 * TheoVolatilityManager vol surfaces and GreeksManager pricing settings. They then set the top of
 * book and trigger a recalculation. Each captured greeks array is checked against
 * BlackScholesCalculator at the expected underlying prices. Pricing parameter messages are built
 * by hand in the decoder's byte layout to exercise pricingParamChange. Results are collected by
 * polling with a timeout.
 */
package com.dalvadex.common.service.manager;

import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalvadex.common.Instruments;
import com.dalvadex.common.TestApplication;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PricingParamDecoder;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.constant.PricingType;
import com.dalvadex.common.model.dto.PricingDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.model.dto.VolatilityDto;
import com.dalvadex.common.pricing.BlackScholesCalculator;
import com.dalvadex.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Component;

/**
 * The caller's part: a GreeksManager that receives sendGreeks and a TheoVolatilityManager bean.
 */
@SpringBootTest(classes = {TestApplication.class, GreeksManagerTest.Caller.class, TheoVolatilityManager.class})
class GreeksManagerTest {

    private static final int TRADER = 9811;
    private static final int RISK = 9812;
    // Time to expiry in years: MATURITY lies 30 days after RECORD_DATE, so every expected price
    // uses 30/365, about 0.0822.
    private static final double T = 30 / 365d;

    /** Nested in a test class, so other tests' component scans leave it out. */
    @Component
    static class Caller extends GreeksManager {
        /**
         * Each entry pairs a key with the greeks array; the key concatenates userId, option id and
         * volatility type, the same format assertGreeks and the other lookups build.
         */
        final BlockingQueue<Object[]> sent = new LinkedBlockingQueue<>();

        @Override
        public void sendGreeks(ProductDataDto option, int userId, double[] greeks, VolatilityType volatilityType) {
            // Stores the array passed in, without copying it, so the test sees exactly what
            // GreeksManager sent.
            sent.add(new Object[]{userId + option.getProductId() + volatilityType, greeks});
        }
    }

    @Resource
    private Caller greeksManager;

    @Resource
    private TheoVolatilityManager theoVolatilityManager;

    @Resource
    private UserManager userManager;

    @Test
    void theoPricesAndGreeksArePublishedForTradeAndRiskUsers() throws Exception {
        // The trading day must equal RECORD_DATE so the days to maturity come out as 30 and match
        // T.
        Utils.setTradingDay(Instruments.RECORD_DATE);
        ProductDataDto future = Instruments.future(9801, "ZG2407", MicCode.XSGE, 0.2);
        Instruments.load(future, Instruments.option(9802, future, PutOrCall.CALL, 100),
                Instruments.option(9803, future, PutOrCall.PUT, 100));
        UserDto trader = new UserDto(TRADER, "trader" + TRADER, "pwd");
        trader.setRoot(3);
        trader.setTradeProduct("ZG2407");
        trader.setUserTradeConfigList(new ArrayList<>());
        UserDto risk = new UserDto(RISK, "risk" + RISK, "pwd");
        risk.setRoot(2);
        // As in the Redis tests, root 3 makes a trading user limited to ZG2407 and root 2 a risk
        // user.
        userManager.initUser(List.of(trader, risk));

        List<VolatilityDto> vols = new ArrayList<>();
        List<PricingDto> pricings = new ArrayList<>();
        // Two users times two vol types times two sides gives eight vol records, plus one pricing
        // per user on ZG2407.
        for (int user : new int[]{TRADER, RISK}) {
            for (VolatilityType type : new VolatilityType[]{VolatilityType.QUOTE, VolatilityType.POSITION}) {
                for (PutOrCall putOrCall : new PutOrCall[]{PutOrCall.CALL, PutOrCall.PUT}) {
                    // Each surface maps strike 100 to vol 0.2 on BID, 0.3 on ASK and 0.25 on MID,
                    // the vols assertGreeks expects for the bid theo, the ask theo and the mid
                    // greeks.
                    vols.add(vol(user, "ZG2407", type, putOrCall, "{\"BID\":{\"100\":0.2},\"ASK\":{\"100\":0.3},\"MID\":{\"100\":0.25}}"));
                }
            }
            pricings.add(pricing(user, "ZG2407"));
        }
        theoVolatilityManager.init(vols);
        greeksManager.init(pricings);
        // Bid 100.0 and ask 100.4; the mid that assertGreeks expects is their average, 100.2.
        StaticMarketDataManager.updateTopOfBook(9801, 100.0, 100.4, 100.2, 5, 5);

        // The trading path publishes only for the trading user: four sends, two vol types times
        // call and put. The risk path below publishes the risk user's four.
        greeksManager.onTradingUnderlyingPriceCalculationTheoPrice(9801);
        assertGreeks(sent(4), TRADER, 100.0, 100.4);
        greeksManager.onUnderlyingPriceCalculationTheoPrice(9801);
        assertGreeks(sent(4), RISK, 100.0, 100.4);

        // The trader's pricing moves 2 above the contract: recomputed on this thread and sent.
        greeksManager.pricingParamChange(new PricingParamDecoder().wrap(
                new UnsafeBuffer(pricingParam("PM", TRADER, "ZG2407", "ZG2407", 0.02, 1, 2)), 32, 140, 1));
        // A spread of 2 at weight 1 on the same contract shifts both sides by 2, so the trader's
        // greeks use bid 102.0 and ask 102.4.
        assertGreeks(sent(4), TRADER, 102.0, 102.4);
    }

    @Test
    void aRiskUserPricesEachTheoAtItsOwnUnderlyingPrice() throws Exception {
        Utils.setTradingDay(Instruments.RECORD_DATE);
        ProductDataDto future = Instruments.future(9804, "ZH2407", MicCode.XSGE, 0.2);
        Instruments.load(future, Instruments.option(9805, future, PutOrCall.CALL, 95));
        UserDto risk = new UserDto(RISK, "risk" + RISK, "pwd");
        risk.setRoot(2);
        userManager.initUser(List.of(risk));
        theoVolatilityManager.init(List.of(vol(RISK, "ZH2407", VolatilityType.POSITION, PutOrCall.CALL,
                "{\"BID\":{\"95\":0.3},\"ASK\":{\"95\":0.3},\"MID\":{\"95\":0.3}}")));
        greeksManager.init(List.of(pricing(RISK, "ZH2407")));
        // Bid 100.0, ask 100.6 and mid 100.3 are three distinct prices, so each theo below shows
        // which one it was priced at.
        StaticMarketDataManager.updateTopOfBook(9804, 100.0, 100.6, 100.3, 5, 5);

        greeksManager.onUnderlyingPriceCalculationTheoPrice(9804);
        // Equal vols, but the ask is priced at 100.6 and the mid at 100.3, not copied from the bid.
        double[] greeks = sent(2).get(RISK + "ZH2407-C-95" + VolatilityType.POSITION);
        // Index 0 is the bid theo, 1 the ask theo and 7 the mid theo, each at vol 0.3 and rate
        // 0.02 with no dividend yield.
        assertEquals(BlackScholesCalculator.theoPrice(100.0, 95, T, 0.02, 0.3, 0, PutOrCall.CALL.value()), greeks[0], 1e-9);
        assertEquals(BlackScholesCalculator.theoPrice(100.6, 95, T, 0.02, 0.3, 0, PutOrCall.CALL.value()), greeks[1], 1e-9);
        assertEquals(BlackScholesCalculator.theoPrice(100.3, 95, T, 0.02, 0.3, 0, PutOrCall.CALL.value()), greeks[7], 1e-9);
    }

    @Test
    void aMonthMovedToAnotherPricingContractIsNoLongerRepricedByTheOldOne() throws Exception {
        Utils.setTradingDay(Instruments.RECORD_DATE);
        ProductDataDto future = Instruments.future(9806, "ZJ2407", MicCode.XSGE, 0.2);
        ProductDataDto other = Instruments.future(9807, "ZK2407", MicCode.XSGE, 0.2);
        Instruments.load(future, other, Instruments.option(9808, future, PutOrCall.CALL, 100));
        UserDto trader = new UserDto(9813, "trader9813", "pwd");
        trader.setRoot(3);
        trader.setTradeProduct("ZJ2407");
        trader.setUserTradeConfigList(new ArrayList<>());
        UserDto risk = new UserDto(9814, "risk9814", "pwd");
        risk.setRoot(2);
        userManager.initUser(List.of(trader, risk));
        theoVolatilityManager.init(List.of(
                vol(9813, "ZJ2407", VolatilityType.QUOTE, PutOrCall.CALL, "{\"BID\":{\"100\":0.2},\"ASK\":{\"100\":0.3},\"MID\":{\"100\":0.25}}"),
                vol(9814, "ZJ2407", VolatilityType.QUOTE, PutOrCall.CALL, "{\"BID\":{\"100\":0.2},\"ASK\":{\"100\":0.3},\"MID\":{\"100\":0.25}}")));
        greeksManager.init(List.of(pricing(9813, "ZJ2407"), pricing(9814, "ZJ2407")));
        StaticMarketDataManager.updateTopOfBook(9806, 100.0, 100.4, 100.2, 5, 5);
        StaticMarketDataManager.updateTopOfBook(9807, 101.0, 101.4, 101.2, 5, 5);

        for (int user : new int[]{9813, 9814}) {
            // Each user's pricing for ZJ2407 now takes ZK2407 as its pc contract, with no spread.
            greeksManager.pricingParamChange(new PricingParamDecoder().wrap(
                    new UnsafeBuffer(pricingParam("PM", user, "ZJ2407", "ZK2407", 0.02, 1, 0)), 32, 140, 1));
        }
        // Drains the four sends the parameter changes trigger, so the poll below sees only what
        // the ZJ2407 tick produces.
        sent(4);
        // Both users now price ZJ2407 on ZK2407: a tick on ZJ2407 sends nothing.
        greeksManager.onTradingUnderlyingPriceCalculationTheoPrice(9806);
        greeksManager.onUnderlyingPriceCalculationTheoPrice(9806);
        // An empty two-second poll stands as evidence that nothing was sent; a send arriving later
        // than that would pass unnoticed.
        assertNull(greeksManager.sent.poll(2, TimeUnit.SECONDS));
    }

    private static VolatilityDto vol(int user, String product, VolatilityType type, PutOrCall putOrCall, String json) {
        VolatilityDto vol = new VolatilityDto();
        vol.setUserId(user);
        vol.setProduct(product);
        vol.setMonth(Instruments.MATURITY);
        vol.setVolatilityType(type);
        vol.setPutOrCall(putOrCall.value());
        vol.setVolatility(json);
        return vol;
    }

    private static PricingDto pricing(int user, String contract) {
        PricingDto pricing = new PricingDto();
        pricing.setUserId(user);
        pricing.setType(PricingType.PM);
        pricing.setUnderlying(contract);
        pricing.setPcContract(contract);
        pricing.setExpiration(Instruments.MATURITY);
        pricing.setInterestRate(0.02);
        pricing.setPcWeight(1);
        return pricing;
    }

    // Waits for exactly count calls, each up to ten seconds, failing on the first missing one; a
    // repeated key overwrites the earlier array.
    private Map<String, double[]> sent(int count) throws InterruptedException {
        Map<String, double[]> sent = new HashMap<>();
        for (int i = 0; i < count; i++) {
            Object[] greeks = greeksManager.sent.poll(10, TimeUnit.SECONDS);
            assertNotNull(greeks, "sendGreeks call " + i);
            sent.put((String) greeks[0], (double[]) greeks[1]);
        }
        return sent;
    }

    // Checks all four option and vol type combinations for one user at strike 100 against the
    // given bid and ask.
    private static void assertGreeks(Map<String, double[]> sent, int user, double bid, double ask) {
        double mid = (bid + ask) / 2;
        for (VolatilityType type : new VolatilityType[]{VolatilityType.QUOTE, VolatilityType.POSITION}) {
            for (PutOrCall putOrCall : new PutOrCall[]{PutOrCall.CALL, PutOrCall.PUT}) {
                double[] greeks = sent.get(user + "ZG2407" + (putOrCall == PutOrCall.CALL ? "-C-" : "-P-") + "100" + type);
                short pc = putOrCall.value();
                // A put's bid comes from the contract's ask and its ask from the contract's bid.
                double bidPx = putOrCall == PutOrCall.CALL ? bid : ask;
                double askPx = putOrCall == PutOrCall.CALL ? ask : bid;
                assertEquals(BlackScholesCalculator.theoPrice(bidPx, 100, T, 0.02, 0.2, 0, pc), greeks[0], 1e-9);
                assertEquals(BlackScholesCalculator.theoPrice(askPx, 100, T, 0.02, 0.3, 0, pc), greeks[1], 1e-9);
                // Delta and vega are priced at the mid with the MID vol 0.25 and no dividend
                // yield.
                assertEquals(BlackScholesCalculator.delta(mid, 100, T, 0.02, 0.25, 0, pc), greeks[2], 1e-9);
                assertEquals(BlackScholesCalculator.vega(mid, 100, T, 0.02, 0.25, 0), greeks[4], 1e-9);
                assertEquals(BlackScholesCalculator.theoPrice(mid, 100, T, 0.02, 0.25, 0, pc), greeks[7], 1e-9);
                // Index 8 holds the underlying mid, 9 the interest rate and 10 the mid vol.
                assertEquals(mid, greeks[8], 1e-9);
                assertEquals(0.02, greeks[9]);
                assertEquals(0.25, greeks[10]);
            }
        }
    }

    /** A header and a PricingParam body as PricingParamDecoder's Javadoc lays them out. */
    static byte[] pricingParam(String type, int userId, String contract, String pcContract, double interest,
                               double weight, double spread) {
        // A 32-byte header followed by the 140-byte block; offsets below are absolute, so userId
        // at 36 sits at block offset 4. Unwritten bytes, including the tails of short strings,
        // stay zero.
        UnsafeBuffer buffer = new UnsafeBuffer(new byte[32 + 140]);
        // The header declares the same 140-byte block length that the tests pass again to the
        // decoder's wrap.
        new MessageHeaderEncoder().wrap(buffer, 0).blockLength(140).templateId(8080).schemaId(1).version(1);
        buffer.putStringWithoutLengthAscii(32, type);
        // Every number is written little-endian, matching what the decoder reads.
        buffer.putInt(36, userId, LITTLE_ENDIAN);
        buffer.putStringWithoutLengthAscii(48, contract);
        // The contract is written in two fields, at 48 and at 68; pcContract alone can differ, at
        // 128.
        buffer.putStringWithoutLengthAscii(68, contract);
        buffer.putInt(88, Instruments.MATURITY, LITTLE_ENDIAN);
        buffer.putDouble(92, interest, LITTLE_ENDIAN);
        buffer.putStringWithoutLengthAscii(128, pcContract);
        buffer.putDouble(148, weight, LITTLE_ENDIAN);
        // The weight at 148 and spread at 156 drive the underlying shift checked after
        // pricingParamChange.
        buffer.putDouble(156, spread, LITTLE_ENDIAN);
        return buffer.byteArray();
    }
}
