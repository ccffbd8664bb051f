/*
 * Integration tests against a live Redis server through the Spring context. They cover tokens from
 * AuthUtil, unique product ids from RedisCacheConfig, and UserManager loading users and portfolios
 * from Redis hashes and then reacting to portfolio changes. They also cover InstrumentManager
 * loading its product list from a Redis list. Hash fields and ids are fixed in the 9100 to 9300
 * range, so a rerun overwrites the same entries.
 */
package com.dalvadex.common.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.TestApplication;
import com.dalvadex.common.constants.RedisCacheConfig;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PortfolioType;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.dto.PortfolioDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.UserDto;
import com.dalvadex.common.service.manager.UserManager;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.util.AuthUtil;
import com.dalvadex.common.util.Utils;

import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Against the Redis server on this machine (spring.redis.* defaults: localhost:6379).
 */
@SpringBootTest(classes = TestApplication.class)
class RedisJobsTest {

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Resource
    private UserManager userManager;

    @Resource
    private InstrumentManager instrumentManager;

    @Test
    void tokensAreStoredWithTheirExpiry() {
        // The server token is stored with value AUTH_USER and a positive time to live.
        String serverToken = AuthUtil.getToken(redisTemplate);
        assertEquals("AUTH_USER", redisTemplate.opsForValue().get(serverToken));
        assertTrue(redisTemplate.getExpire(serverToken) > 0);

        // generateToken takes no template, so it writes through RedisTemplateUtil's static
        // template; reading it back with RedisTemplateUtil.get shows the context has handed that
        // template in.
        String clientToken = AuthUtil.generateToken();
        assertEquals("AUTH_USER", RedisTemplateUtil.get(clientToken));
        // getExpire is in seconds, so the client token must live longer than 32400 seconds, nine
        // hours.
        assertTrue(redisTemplate.getExpire(clientToken) > 3600 * 9);
    }

    @Test
    void aProductKeepsItsUniqueIdAndANewOneTakesTheNextCounterValue() {
        // A random UUID gives a name never used before, so the first call assigns a fresh id
        // rather than finding an old one.
        String product = "P-" + UUID.randomUUID();
        int id = RedisCacheConfig.uniqueProdId(product);
        assertEquals(id, RedisCacheConfig.uniqueProdId(product));

        // Incrementing by 0 reads the shared counter without changing it and returns a Long.
        Object counter = redisTemplate.opsForValue().increment(RedisCacheConfig.ATOMIC_UNIQUE_PRODUCT_ID, 0);
        // A new name gets the counter plus one, so ids come from the shared counter in order.
        // Another client incrementing in between would break this.
        assertEquals(((Long) counter).intValue() + 1, RedisCacheConfig.uniqueProdId(product + "-next"));
    }

    @Test
    void userManagerAnswersFromTheRedisHashes() {
        // Root 3 makes an ordinary trading user and root 2 a risk user, as the isRiskUser
        // assertions below confirm.
        UserDto trader = new UserDto(9101, "trader9101", "pwd");
        trader.setRoot(3);
        // A comma-separated list of tradeable groups, so notTradeAuth is false for "IO" and true
        // for "cu".
        trader.setTradeProduct("IO,m");
        trader.setUserTradeConfigList(new ArrayList<>());
        UserDto risk = new UserDto(9102, "risk9102", "pwd");
        risk.setRoot(2);
        redisTemplate.opsForHash().put("USER", "9101", trader);
        redisTemplate.opsForHash().put("USER", "9102", risk);
        // 9201 is a BASE portfolio defaulting to IO2406 and 9202 a SCRATCH portfolio with no
        // default contract; getOpponentPortfolioByUser later returns the SCRATCH one.
        redisTemplate.opsForHash().put("PORTFOLIO", "9201", portfolio(9201, 9101, "IO2406", PortfolioType.BASE));
        redisTemplate.opsForHash().put("PORTFOLIO", "9202", portfolio(9202, 9101, null, PortfolioType.SCRATCH));
        // Maps the option to its underlying, so a lookup by the option id finds the same portfolio
        // as IO2406.
        redisTemplate.opsForHash().put("OPT_MAPPING", "IO2406-C-3500", "IO2406");

        // Reads the USER, PORTFOLIO and OPT_MAPPING hashes written above, so it must come after
        // them.
        userManager.initByRedisCache();

        assertFalse(userManager.notTradeAuth(9101, "IO"));
        assertTrue(userManager.notTradeAuth(9101, "cu"));
        assertTrue(userManager.isRiskUser(9102));
        assertFalse(userManager.isRiskUser(9101));
        assertEquals(9201, userManager.getPortfolioByUserAndUnderlying(9101, "IO2406"));
        assertEquals(9201, userManager.getPortfolioByUserAndUnderlying(9101, "IO2406-C-3500"));
        // 0 means the user has no portfolio for that underlying.
        assertEquals(0, userManager.getPortfolioByUserAndUnderlying(9101, "IO2409"));
        assertEquals(9202, userManager.getOpponentPortfolioByUser(9101));

        // The last boolean is the delete flag: false here adds portfolio 9203 with default IO2409,
        // and true at the next call removes it.
        userManager.onPortfolioChange(9203, 9101, "p9203", true, "IO2409", false, PortfolioType.BASE);
        assertEquals(9203, userManager.getPortfolioByUserAndUnderlying(9101, "IO2409"));
        assertEquals(PortfolioType.BASE, userManager.getPortfolioDto(9203).getPortfolioType());
        userManager.onPortfolioChange(9203, 9101, "p9203", true, "IO2409", true, PortfolioType.BASE);
        assertNull(userManager.getPortfolioDto(9203));
    }

    @Test
    void aUserRemovedFromTheHashLeavesTheUserManager() {
        redisTemplate.opsForHash().put("USER", "9103", new UserDto(9103, "user9103", "pwd"));
        // Re-reads only this user's field from the USER hash.
        userManager.updateUser(9103);
        assertEquals("user9103", userManager.getUser(9103).getUserName());

        redisTemplate.opsForHash().delete("USER", "9103");
        // With the field gone, updateUser drops the user from both lookups, by id and by name.
        userManager.updateUser(9103);
        assertNull(userManager.getUser(9103));
        assertNull(userManager.getUser("user9103"));
    }

    @Test
    void aDeletedOrChangedPortfolioLeavesItsOldNameAndDefaults() {
        userManager.onPortfolioChange(9211, 9104, "p9211", true, "IO2412", false, PortfolioType.BASE);
        userManager.onPortfolioChange(9212, 9104, "p9212", true, null, false, PortfolioType.SCRATCH);
        // Renaming 9211 and passing false in the fourth argument leaves neither its old name nor
        // its IO2412 default mapped.
        userManager.onPortfolioChange(9211, 9104, "q9211", false, "IO2412", false, PortfolioType.BASE);
        assertEquals(0, userManager.getPortfolioByUserAndPortfolioName(9104, "p9211"));
        assertEquals(0, userManager.getPortfolioByUserAndUnderlying(9104, "IO2412"));

        userManager.onPortfolioChange(9213, 9104, "p9213", true, "IO2503", false, PortfolioType.BASE);
        userManager.onPortfolioChange(9213, 9104, "p9213", true, "IO2503", true, PortfolioType.BASE);
        userManager.onPortfolioChange(9212, 9104, "p9212", true, null, true, PortfolioType.SCRATCH);
        assertEquals(0, userManager.getPortfolioByUserAndUnderlying(9104, "IO2503"));
        // Deleting the SCRATCH portfolio 9212 leaves the user with no opponent portfolio.
        assertEquals(0, userManager.getOpponentPortfolioByUser(9104));
    }

    @Test
    void instrumentManagerLoadsTheProductListFromRedis() {
        // SystemConfig.SYSTEM is static state shared by every test in the JVM, so the old setting
        // is saved and restored in finally.
        String previous = SystemConfig.SYSTEM.getInstrumentProductCache();
        SystemConfig.SYSTEM.setInstrumentProductCache(SystemConfig.InstrumentProductCache.redis.name());
        try {
            redisTemplate.opsForValue().set("CURRENT_RECORD_DATE", "20240603");
            // Deleting first makes the list hold exactly these three products, whatever an earlier
            // run pushed.
            redisTemplate.delete("PRODUCT_DATE_LIST");
            redisTemplate.opsForList().rightPushAll("PRODUCT_DATE_LIST",
                    product(9301, "IO2406", "FUT", null, 0, 0),
                    product(9302, "IO2406-C-3500", "OPT", "IO2406", 3500, PutOrCall.CALL.value()),
                    product(9303, "IO2406-P-3500", "OPT", "IO2406", 3500, PutOrCall.PUT.value()));

            // start reads CURRENT_RECORD_DATE into the trading day, which the next assertion
            // checks.
            instrumentManager.start();

            assertEquals(20240603, Utils.getTradingDay());
            assertEquals("IO2406-C-3500", InstrumentManager.getInstrument(9302).getProductId());
            // Both options name IO2406 as their underlying, so the future 9301 has two.
            assertEquals(2, InstrumentManager.getOptions(9301).size());
            // From the trading day 20240603 to 20240621 is 18 calendar days, the same figure each
            // product records as maturityDays.
            assertEquals(18, InstrumentManager.getDaysLeft(20240621));
            // Strikes are looked up by future id, maturity and side; the put at 3500 must appear.
            assertTrue(InstrumentManager.getStrikeSet(9301, 20240621, PutOrCall.PUT.value()).contains(3500d));
        } finally {
            SystemConfig.SYSTEM.setInstrumentProductCache(previous);
        }
    }

    private static PortfolioDto portfolio(int id, int userId, String defaultContract, PortfolioType type) {
        PortfolioDto portfolio = new PortfolioDto(id, userId, "p" + id, true, defaultContract);
        portfolio.setPortfolioType(type);
        return portfolio;
    }

    /**
     * Builds one product with record date 20240603, matching CURRENT_RECORD_DATE, and maturity
     * 20240621 on CCFX; futures pass a null underlying, strike 0 and side 0.
     */
    private static ProductDataDto product(int uniqueProdId, String productId, String securityType, String underlying,
                                          double strike, int putOrCall) {
        ProductDataDto product = new ProductDataDto();
        product.setRecordDate(20240603);
        product.setUniqueProdId(uniqueProdId);
        product.setProductId(productId);
        product.setSecurityId(productId);
        product.setMicCode(MicCode.CCFX);
        product.setSecurityType(securityType);
        product.setUnderlying(underlying);
        product.setProductGroup("IO");
        product.setMaturityDate(20240621);
        product.setMaturityDays(18);
        product.setStrikePrice(strike);
        product.setPutOrCall(putOrCall);
        product.setTickSize(0.2);
        product.setExchangeNo("CFFEX");
        return product;
    }
}
