/*
 * Parses per-underlying volatility JSON into an in-memory surface held by each instance. init
 * replays stored volatility records through onTheoVolUpdate. That method resolves the underlying
 * to its unique product id, parses the string and merges each strike into a map under the key
 * userId-uniqueProdId-month-volatilityTypeName. Each strike maps to a 3 by 3 array whose row is
 * the pricing price type ordinal and whose column is the option side. getTheoVolMap reads the map
 * back using the same key.
 */
package com.dalvadex.common.service.manager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.constant.PricingPriceType;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.model.dto.VolatilityDto;
import com.dalvadex.common.service.product.InstrumentManager;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2DoubleArrayMap;
import it.unimi.dsi.fastutil.longs.Long2DoubleMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 理论波动率
 */
public class TheoVolatilityManager {

    private final static Logger LOGGER = LoggerFactory.getLogger(TheoVolatilityManager.class);

    /**
     * Strikes are scaled by this factor and truncated to long for use as map keys, e.g. 2.5
     * becomes 2500000.
     */
    public final static long PRICE_MULTIPLE = 1000000;

    private final ObjectMapper mapper = new ObjectMapper();

    public TheoVolatilityManager() {
        // Unknown JSON properties are ignored instead of failing the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        VOL_CACHE = new ConcurrentHashMap<>();
    }

    private static final String VOL_CACHE_JOINER = "-";

    private final Map<String, Map<Long, double[][]>> VOL_CACHE;

    public void init(List<VolatilityDto> volatilityList) {
        // A null or empty list leaves the cache untouched. Each record's put/call code goes
        // through PutOrCall.get, and greeks calculation is passed as false.
        if (!CollectionUtils.isEmpty(volatilityList)) {
            for (VolatilityDto vol : volatilityList) {
                onTheoVolUpdate(vol.getProduct(), vol.getVolatilityType(), PutOrCall.get((short) vol.getPutOrCall()), vol.getMonth(),
                        vol.getVolatility(), vol.getUserId(), false);
            }
        }
    }

    Map<Long, double[][]> getTheoVolMap(int uniqueProdId, int userId, int month, VolatilityType volatilityType) {
        // Builds the key exactly as onTheoVolUpdate does, e.g. user 7, product 101 and month 3
        // give 7-101-3- followed by the type name. Returns null when nothing was loaded for that
        // key.
        return VOL_CACHE.get(userId + VOL_CACHE_JOINER + uniqueProdId + VOL_CACHE_JOINER + month + VOL_CACHE_JOINER + volatilityType.name());
    }

    protected void onTheoVolUpdate(String underlying, VolatilityType volatilityType, PutOrCall putOrCall,
                                   int month, String volStr, int userId, boolean calculationGreeks) {
        // An underlying unknown to InstrumentManager is logged and skipped, so nothing is cached
        // for it.
        ProductDataDto instrument = InstrumentManager.getInstrument(underlying);
        if (instrument == null) {
            LOGGER.warn("onTheoVolUpdate no underlying:{}", underlying);
            return;
        }

        LOGGER.info("[onTheoVolUpdate] underlying:{} putOrCall:{}, month:{}, volStr:{}, userId:{},calculationGreeks:{}",
                underlying, putOrCall, month, volStr, userId, calculationGreeks);

        // Outer key is the PricingPriceType ordinal and inner key is the strike times PRICE_MULTIPLE.
        Int2ObjectMap<Long2DoubleMap> strikeVol = new Int2ObjectArrayMap<>(2);


        try {
            // Expects an object keyed by PricingPriceType names, each holding strike-to-volatility
            // pairs; Jackson parses the strike keys into Double.
            Map<String, Map<Double, Double>> parsedStrikeVol = mapper.readValue(volStr, new TypeReference<Map<String, Map<Double, Double>>>() {
            });

            if (parsedStrikeVol != null) {
                for (Map.Entry<String, Map<Double, Double>> priceTypeEntry : parsedStrikeVol.entrySet()) {
                    priceTypeEntry.getValue().forEach((price, vol) -> {
                        // An unrecognised type name makes valueOf throw. The catch below then ends
                        // parsing, keeping the pairs read before it.
                        PricingPriceType pricingPriceType = PricingPriceType.valueOf(priceTypeEntry.getKey());
                        strikeVol.computeIfAbsent(pricingPriceType.ordinal(),
                                k -> new Long2DoubleArrayMap()).put((long) (price * PRICE_MULTIPLE), (double) vol);
                    });
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged, and the method goes on to merge whatever was parsed,
            // possibly nothing.
            LOGGER.error("", e);
        }

        // Strikes already cached are kept and only those in this update are overwritten, so
        // updates for different sides or price types merge into the same arrays.
        Map<Long, double[][]> originalVol = VOL_CACHE.computeIfAbsent(userId + VOL_CACHE_JOINER + instrument.getUniqueProdId() + VOL_CACHE_JOINER + month +
                VOL_CACHE_JOINER + volatilityType.name(), k -> new ConcurrentHashMap<>());

        // 看涨/看跌取对应列，未指定时写入第 2 列
        int index = putOrCall.value() == PutOrCall.NULL_VAL.value() ? 2 : putOrCall.value();
        for (Iterator<Int2ObjectMap.Entry<Long2DoubleMap>> iterator = strikeVol.int2ObjectEntrySet().iterator(); iterator.hasNext(); ) {
            Int2ObjectMap.Entry<Long2DoubleMap> entry = iterator.next();
            // New strikes start as all-zero 3 by 3 arrays, so unset cells read as 0. The row is
            // the price type ordinal and the column is the index above, and both must lie in 0 to
            // 2 for the write to fit.
            entry.getValue().forEach((k, v) -> originalVol.computeIfAbsent(k,
                    kv -> new double[][]{{0, 0, 0}, {0, 0, 0}, {0, 0, 0}})[entry.getKey()][index] = v);
        }
    }

}
