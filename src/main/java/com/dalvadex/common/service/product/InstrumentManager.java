/*
 * Keeps an in-memory catalogue of instruments in static maps. start chooses a Redis or HTTP client
 * from system config, sets the trading day from the record date, fetches the full product list and
 * passes it to initLocalCache. initLocalCache clears every index and rebuilds it in two passes.
 * Static getters answer lookups by product id, unique id, exchange code, underlying, maturity and
 * strike. updateSettleData overwrites daily price fields on the cached objects in place. All state
 * is static, so every instance and every caller shares one catalogue, and a rebuild replaces what
 * all of them see.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.SecurityType;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.ComponentID;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.transport.discovery.FServiceDiscovery;
import com.dalvadex.common.transport.discovery.ServiceDetail;
import com.dalvadex.common.transport.discovery.ServiceProviderDetail;
import com.dalvadex.common.util.AuthUtil;
import com.dalvadex.common.util.SocketUtil;
import com.dalvadex.common.util.Utils;

import it.unimi.dsi.fastutil.ints.Int2IntArrayMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArraySet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.Object2ObjectArrayMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class InstrumentManager {

    private static final Logger logger = LoggerFactory.getLogger(InstrumentManager.class);
    /**
     * Returned as-is by getInstruments and walked by updateSettleData. initLocalCache sorts it by
     * a key built from the security type ordinal, exchange number and product id.
     */
    private static final List<ProductDataDto> instrumentList = new ArrayList<>();
    /**
     * Keyed by productId, so for duplicate ids the later instrument wins. The second pass of
     * initLocalCache resolves underlyings through this map, which is why it must be fully built
     * first.
     */
    private static final Map<String, ProductDataDto> instrumentsByProductId = new Object2ObjectOpenHashMap<>();
    private static final Int2ObjectOpenHashMap<ProductDataDto> instrumentsByUniqueProductId = new Int2ObjectOpenHashMap<>();
    /**
     * Maps an option's unique id to its underlying's unique id. isOption reads only its keys, so
     * it is true only for options that passed the filter and had a resolvable underlying.
     */
    private static final Int2IntMap option2Underlying = new Int2IntOpenHashMap();
    /**
     * Filled only from instruments with positive maturityDays. Instruments sharing a maturity date
     * overwrite each other, so the last one seen wins.
     */
    private static final Int2IntMap maturityDate2Days = new Int2IntArrayMap();
    private static final Int2ObjectMap<IntArraySet> maturityDateByUnderlying = new Int2ObjectArrayMap<>();
    /**
     * Maps an underlying productId to maturity date and then to a strike-sorted list. Each list
     * holds only the option chosen per underlying, maturity, strike and put/call.
     */
    private static final Map<String, Int2ObjectMap<List<ProductDataDto>>> instrumentByUnderlyingAndMonth = new HashMap<>();
    /**
     * Keyed by securityId, not productId, and filled from every instrument, not just futures.
     */
    private static final Map<String, ProductDataDto> futureExchContractMapping = new HashMap<>();
    /**
     * Keyed by underlying2 productId, or by the plain underlying when an option has no
     * underlying2. It holds every option with a resolved underlying, not only the chosen ones.
     */
    private static final Object2ObjectMap<String, List<ProductDataDto>> optionsByUnderlying2
            = new Object2ObjectArrayMap<>();
    private static final Int2ObjectMap<List<ProductDataDto>> optionsByUnderlying = new Int2ObjectOpenHashMap<>();
    private static final Map<String, Set<String>> futureExchange2ProductClass = new HashMap<>();
    private static final Map<String, List<ProductDataDto>> futuresByProductClass = new HashMap<>();
    private static final Map<String, IntSet> micCode2UniqueProductIdMap = new HashMap<>();
    private static final Map<String, Set<String>> micCode2ProductIdMap = new HashMap<>();
    /**
     * Nested as underlying unique id, then maturity date, then put/call, then the set of strike
     * prices.
     */
    private static final Int2ObjectMap<Int2ObjectMap<Int2ObjectMap<Set<Double>>>> strikeMap
            = new Int2ObjectArrayMap<>();
    private static final Map<String, Set<String>> optionExchange2UnderlyingMap = new HashMap<>();
    private static final Map<String, Set<String>> futureExchange2UnderlyingMap = new HashMap<>();
    private static final Map<String, Set<String>> futureUnderlying2FutureSet = new HashMap<>();
    private static final Map<String, Set<String>> optionUnderlying2Underlying2Map = new HashMap<>();
    private static final Map<String, Set<String>> underlying22OptionMap = new HashMap<>();
    private static final Map<String, Set<Integer>> underlying22OptionExpirationMap = new HashMap<>();
    /**
     * Used only when the HTTP product cache is configured.
     */
    @Resource
    private FServiceDiscovery serviceDiscovery;
    /**
     * Stays null when the config names neither source, or when HTTP discovery or the connection
     * check fails; in those cases start loads nothing.
     */
    private InstrumentClient instrumentClient = null;

    public void start() {
        start(null);
    }

    public void start(String underlyingFilter) {
        if (SystemConfig.InstrumentProductCache.redis.name().equals(SystemConfig.SYSTEM.getInstrumentProductCache())) {
            instrumentClient = new InstrumentRedisClient();
        } else if (SystemConfig.InstrumentProductCache.http.name().equals(SystemConfig.SYSTEM.getInstrumentProductCache())) {
            try {
                serviceDiscovery.start();
                List<ServiceProviderDetail> sdsServices = serviceDiscovery.getService(ComponentID.DATA_CENTER.name());
                // Returning here leaves the caches unchanged, so they stay empty if nothing was
                // loaded before.
                if (sdsServices == null || sdsServices.size() <= 0) {
                    logger.warn("STATIC_DATA is now start");
                    return;
                }
                String host = sdsServices.get(0).getHost();
                int port = sdsServices.get(0).getPort();
                // Only the first provider is tried. If its host does not answer, the same port is
                // retried on the host held in the provider's service detail var1.
                boolean connected = SocketUtil.testSocket(host, port, 0);
                if (!connected) {
                    ServiceDetail serviceDetail = sdsServices.get(0).getServiceDetail();
                    host = serviceDetail.getVar1();
                    connected = SocketUtil.testSocket(host, port, 0);
                    if (!connected) {
                        logger.warn("Component STATIC_DATA is now start");
                        return;
                    }
                }
                // The token is generated once, when the client is built.
                instrumentClient = new InstrumentHttpClient(host, port, AuthUtil.generateToken());
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error:", e);
                return;
            }
        }
        if (instrumentClient != null) {
            // The trading day is set before products are fetched. A null or non-numeric record
            // date throws NumberFormatException out of start, because this code is outside the try
            // block.
            Utils.setTradingDay(Integer.parseInt(instrumentClient.queryRecordDate()));
            logger.info("Get default day instrument data :{}", Utils.getTradingDay());
            List<ProductDataDto> instruments = instrumentClient.queryProductData();
            // A null or empty product list returns before initLocalCache, so any previously built
            // caches are kept.
            if (instruments == null || instruments.isEmpty()) {
                return;
            }
            initLocalCache(instruments, underlyingFilter);
        }
    }

    /**
     * Rebuilds every lookup table from a full instrument list. The first pass indexes every
     * instrument and picks one option per underlying, maturity, strike and put/call; the second
     * pass, which needs the complete productId index, links options and futures to their
     * underlyings. Every map is cleared first, so nothing is kept from earlier calls.
     */
    public static void initLocalCache(List<ProductDataDto> instruments, String underlyingFilter) {
        // The filter is split on commas and matched exactly, with no trimming. For example, "A, B"
        // yields "A" and " B", so an underlying "B" would not match.
        Set<String> instrumentProductGroup = new HashSet<>();
        if (StringUtils.isNotEmpty(underlyingFilter)) {
            instrumentProductGroup.addAll(Arrays.asList(underlyingFilter.split(",")));
        }
        instrumentList.clear();
        instrumentsByProductId.clear();
        instrumentsByUniqueProductId.clear();
        futureExchContractMapping.clear();
        maturityDate2Days.clear();
        option2Underlying.clear();
        maturityDateByUnderlying.clear();
        instrumentByUnderlyingAndMonth.clear();
        optionsByUnderlying2.clear();
        optionsByUnderlying.clear();
        futureExchange2ProductClass.clear();
        futuresByProductClass.clear();
        micCode2UniqueProductIdMap.clear();
        micCode2ProductIdMap.clear();
        strikeMap.clear();
        optionExchange2UnderlyingMap.clear();
        futureExchange2UnderlyingMap.clear();
        futureUnderlying2FutureSet.clear();
        optionUnderlying2Underlying2Map.clear();
        underlying22OptionMap.clear();
        underlying22OptionExpirationMap.clear();
        instrumentList.addAll(instruments);
        // SecurityType.valueOf throws IllegalArgumentException for an unknown type name. The sort
        // affects only instrumentList; both passes below iterate the caller's list in its original
        // order.
        instrumentList.sort(Comparator.comparing(o -> SecurityType.valueOf(o.getSecurityType()).ordinal()
                + o.getExchangeNo() + o.getProductId()));
        Map<String, Map<Integer, Map<Double, Map<Integer, ProductDataDto>>>>
                instrumentByUnderlyingMonthStrikePutOrCall = new HashMap<>();
        for (ProductDataDto instrument : instruments) {
            // Instruments outside the filter are still indexed in every first-pass map; they are
            // only marked as not tradable.
            if (!instrumentProductGroup.isEmpty() && !instrumentProductGroup.contains(instrument.getUnderlying())) {
                instrument.setTrade(false);
            } else {
                instrument.setTrade(true);
            }
            instrumentsByProductId.put(instrument.getProductId(), instrument);
            instrumentsByUniqueProductId.put(instrument.getUniqueProdId(), instrument);
            futureExchContractMapping.put(instrument.getSecurityId(), instrument);
            if (instrument.getMaturityDays() > 0) {
                maturityDate2Days.put(instrument.getMaturityDate(), instrument.getMaturityDays());
            }
            micCode2UniqueProductIdMap.computeIfAbsent(instrument.getMicCode().name(),
                    k -> new IntArraySet()).add(instrument.getUniqueProdId());
            micCode2ProductIdMap.computeIfAbsent(instrument.getMicCode().name(),
                    k -> new HashSet<>()).add(instrument.getProductId());
            if (instrument.isOption()) {
                // for the same underlying, month, strike and put/call keep the option with the latest exercise begin date
                Map<Integer, ProductDataDto> putOrCall2ProductDataDto = instrumentByUnderlyingMonthStrikePutOrCall
                        .computeIfAbsent(instrument.getUnderlying(), k -> new HashMap<>())
                        .computeIfAbsent(instrument.getMaturityDate(), k -> new HashMap<>())
                        .computeIfAbsent(instrument.getStrikePrice(), k -> new HashMap<>());
                // computeIfAbsent returns the option already stored for this key, or stores and
                // returns this one.
                ProductDataDto productData = putOrCall2ProductDataDto.computeIfAbsent(instrument.getPutOrCall(), k -> instrument);
                // Because the comparison is strictly less-than, a tie on exercise begin date keeps
                // the option seen first. For example, with begin dates 100 then 200 the second
                // option replaces the first; with 200 then 200 the first stays.
                if (productData != instrument && productData.getExerciseBeginDate() < instrument.getExerciseBeginDate()) {
                    putOrCall2ProductDataDto.put(instrument.getPutOrCall(), instrument);
                }
            }
        }

        for (ProductDataDto instrument : instruments) {
            // Filtered-out instruments get no second-pass links at all, including option links,
            // futures groupings and moneyness.
            if (!instrumentProductGroup.isEmpty() && !instrumentProductGroup.contains(instrument.getUnderlying())) {
                continue;
            }
            if (instrument.isOption()) {
                // This lookup is why linking waits for the second pass: the underlying may appear
                // later in the list than the option that refers to it.
                ProductDataDto underlying = instrumentsByProductId.get(instrument.getUnderlying());
                if (underlying == null) {
                    logger.warn("Option {} don't have a valid underlying {}",
                            instrument.getProductId(), instrument.getUnderlying());
                    continue;
                }

                // Strikes are recorded for every option with a resolved underlying, not only the
                // option chosen in the first pass.
                strikeMap.computeIfAbsent(underlying.getUniqueProdId(), k -> new Int2ObjectArrayMap<>())
                        .computeIfAbsent(instrument.getMaturityDate(), k -> new Int2ObjectArrayMap<>())
                        .computeIfAbsent(instrument.getPutOrCall(), k -> new HashSet<>())
                        .add(instrument.getStrikePrice());
                instrument.setUnderlyingUniqueProdId(underlying.getUniqueProdId());
                option2Underlying.put(instrument.getUniqueProdId(), underlying.getUniqueProdId());
                maturityDateByUnderlying.computeIfAbsent(underlying.getUniqueProdId(), k -> new IntArraySet())
                        .add(instrument.getMaturityDate());
                // Set to true only when this exact object is the one kept in the temporary map.
                // The check uses reference identity, so a different option with equal fields does
                // not count.
                boolean date2ProductListAdd = false;
                Map<Integer, Map<Double, Map<Integer, ProductDataDto>>> instrumentByUnderlying = instrumentByUnderlyingMonthStrikePutOrCall.get(instrument.getUnderlying());
                if (instrumentByUnderlying != null) {
                    Map<Double, Map<Integer, ProductDataDto>> instrumentByUnderlyingMonth = instrumentByUnderlying.get(instrument.getMaturityDate());
                    if (instrumentByUnderlyingMonth != null) {
                        Map<Integer, ProductDataDto> instrumentByUnderlyingMonthStrike = instrumentByUnderlyingMonth.get(instrument.getStrikePrice());
                        if (instrumentByUnderlyingMonthStrike != null) {
                            ProductDataDto productData = instrumentByUnderlyingMonthStrike.get(instrument.getPutOrCall());
                            if (productData != null && productData == instrument) {
                                date2ProductListAdd = true;
                            }
                        }
                    }
                }

                if (date2ProductListAdd) {
                    instrumentByUnderlyingAndMonth
                            .computeIfAbsent(instrument.getUnderlying(), k -> new Int2ObjectArrayMap<>())
                            .computeIfAbsent(instrument.getMaturityDate(), k -> new ArrayList<>())
                            .add(instrument);
                }
                // Unlike instrumentByUnderlyingAndMonth, this list includes options that lost the
                // first-pass selection.
                optionsByUnderlying.computeIfAbsent(underlying.getUniqueProdId(), k -> new ArrayList<>())
                        .add(instrument);
                optionExchange2UnderlyingMap.computeIfAbsent(instrument.getMicCode().name(),
                        k -> new HashSet<>()).add(instrument.getUnderlying());
                // When underlying2 is empty, the option's own underlying is used in its place for
                // the maps below.
                String nowUnderlying2 = instrument.getUnderlying2();
                if (StringUtils.isEmpty(nowUnderlying2)) {
                    nowUnderlying2 = instrument.getUnderlying();
                } else {
                    // The entry is recorded under the option's own MIC code.
                    futureExchange2UnderlyingMap.computeIfAbsent(instrument.getMicCode().name(),
                            k -> new HashSet<>()).add(instrument.getUnderlying());
                    ProductDataDto productDataDto = instrumentsByProductId.get(nowUnderlying2);
                    // The future link is added only when underlying2 is a known product id.
                    if (productDataDto != null) {
                        futureUnderlying2FutureSet.computeIfAbsent(instrument.getUnderlying(),
                                k -> new HashSet<>()).add(nowUnderlying2);
                    }
                }
                underlying22OptionMap.computeIfAbsent(nowUnderlying2,
                        k -> new HashSet<>()).add(instrument.getProductId());
                optionUnderlying2Underlying2Map.computeIfAbsent(instrument.getUnderlying(),
                        k -> new HashSet<>()).add(nowUnderlying2);
                underlying22OptionExpirationMap.computeIfAbsent(nowUnderlying2,
                        k -> new HashSet<>()).add(instrument.getMaturityDate());
                optionsByUnderlying2.computeIfAbsent(nowUnderlying2, k -> new ArrayList<>()).add(instrument);
                ProductDataDto underlying2 = instrumentsByProductId.get(nowUnderlying2);
                // Only options chosen in the first pass receive an underlying2 unique id, and only
                // when underlying2 resolves.
                if (underlying2 != null && date2ProductListAdd) {
                    instrument.setUnderlying2UniqueProdId(underlying2.getUniqueProdId());
                }
            } else if (instrument.isFuture()) {
                // Futures are grouped by productGroup. MF instruments, below, are grouped by the
                // product id text before its first dot; for example, "ABC.X" goes under "ABC".
                futureExchange2ProductClass.computeIfAbsent(instrument.getMicCode().name(), k -> new HashSet<>()).add(instrument.getProductGroup());
                futuresByProductClass.computeIfAbsent(instrument.getProductGroup(), k -> new ArrayList<>()).add(instrument);
                if (StringUtils.isNotEmpty(instrument.getUnderlying())) {
                    ProductDataDto underlying = instrumentsByProductId.get(instrument.getUnderlying());
                    if (underlying != null) {
                        futureExchange2UnderlyingMap.computeIfAbsent(instrument.getMicCode().name(), k -> new HashSet<>()).add(instrument.getUnderlying());
                        futureUnderlying2FutureSet.computeIfAbsent(instrument.getUnderlying(),
                                k -> new HashSet<>()).add(instrument.getProductId());
                    }
                }
            } else if (instrument.isMF()) {
                futuresByProductClass.computeIfAbsent(instrument.getProductId().split("\\.")[0], k -> new ArrayList<>()).add(instrument);
            }
        }

        // Sorting happens after all additions, so lookups that scan these lists see strikes in
        // ascending order.
        for (Int2ObjectMap<List<ProductDataDto>> value : instrumentByUnderlyingAndMonth.values()) {
            for (List<ProductDataDto> productDataDtos : value.values()) {
                productDataDtos.sort(Comparator.comparingDouble(ProductDataDto::getStrikePrice));
            }
        }

        // Moneyness is set from underlying2's prior settlement price. A put whose strike is above
        // that price gets 0, otherwise 1; a call whose strike is below it gets 0, otherwise 1. For
        // example, with a settlement price of 100 and a strike of 105, a put gets 0 and a call
        // gets 1. Equal prices give 1 either way, and options that are neither put nor call keep
        // their previous value.
        for (Map.Entry<String, Set<String>> entry : underlying22OptionMap.entrySet()) {
            Set<String> options = entry.getValue();
            ProductDataDto underlying2 = instrumentsByProductId.get(entry.getKey());
            if (underlying2 != null) {
                for (String productId : options) {
                    ProductDataDto option = instrumentsByProductId.get(productId);
                    if (option.getPutOrCall() == PutOrCall.PUT.value()) {
                        if (option.getStrikePrice() > underlying2.getPriorSettlPx()) {
                            option.setItmOrOtm(0);
                        } else {
                            option.setItmOrOtm(1);
                        }
                    } else if (option.getPutOrCall() == PutOrCall.CALL.value()) {
                        if (option.getStrikePrice() < underlying2.getPriorSettlPx()) {
                            option.setItmOrOtm(0);
                        } else {
                            option.setItmOrOtm(1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches updates to cached instruments by productId, with the last duplicate in the input
     * winning. The fields are copied onto the shared cached objects, so every index sees the new
     * values. Updates for unknown ids are ignored, and cached instruments with no update are left
     * unchanged.
     */
    public static void updateSettleData(List<ProductDataDto> productDataDtos) {
        Map<String, ProductDataDto> nowProduct = new Object2ObjectOpenHashMap<>();
        for (ProductDataDto productDataDto : productDataDtos) {
            nowProduct.put(productDataDto.getProductId(), productDataDto);
        }
        for (ProductDataDto productDataDto : instrumentList) {
            ProductDataDto nowProductDataDto = nowProduct.get(productDataDto.getProductId());
            if (nowProductDataDto != null) {
                productDataDto.setSettlPrice(nowProductDataDto.getSettlPrice());
                productDataDto.setClosePx(nowProductDataDto.getClosePx());
                productDataDto.setHighestPrice(nowProductDataDto.getHighestPrice());
                productDataDto.setLowestPrice(nowProductDataDto.getLowestPrice());
                productDataDto.setTotalVolumeTraded(nowProductDataDto.getTotalVolumeTraded());
                productDataDto.setTotalValueTraded(nowProductDataDto.getTotalValueTraded());
                productDataDto.setOpenPx(nowProductDataDto.getOpenPx());
                productDataDto.setOpenPosition(nowProductDataDto.getOpenPosition());
            }
        }
    }


    public static Set<String> getOptionExchanges() {
        // Returns the internal map's live key set, not a copy.
        return optionExchange2UnderlyingMap.keySet();
    }

    public static List<ProductDataDto> getUnderlyingByExchange(String exchangeId) {
        // Returns an empty list for an unknown exchange.
        Set<String> underlyingIds = optionExchange2UnderlyingMap.get(exchangeId);
        List<ProductDataDto> underlyings = new ArrayList<>();
        if (underlyingIds != null) {
            for (String productId : underlyingIds) {
                // Every id in this set was added only after its underlying was found, so the
                // lookup returns a product.
                underlyings.add(getInstrument(productId));
            }
        }
        underlyings.sort(Comparator.comparing(ProductDataDto::getProductId));
        return underlyings;
    }

    public static List<ProductDataDto> getUnderlyingByFutureExchange(String exchangeId) {
        // Both the option path and the future path add an id here only after resolving the
        // underlying, so every id has a product.
        Set<String> underlyingIds = futureExchange2UnderlyingMap.get(exchangeId);
        List<ProductDataDto> underlyings = new ArrayList<>();
        if (underlyingIds != null) {
            for (String productId : underlyingIds) {
                underlyings.add(getInstrument(productId));
            }
        }
        underlyings.sort(Comparator.comparing(ProductDataDto::getProductId));
        return underlyings;
    }

    public static Set<String> getUnderlying2ByUnderlying(String underlyingProductId) {
        Set<String> underlying2s = optionUnderlying2Underlying2Map.get(underlyingProductId);
        // When the key is absent, a new empty set is returned; changes to it are not stored.
        return underlying2s != null ? underlying2s : new HashSet<>();
    }

    public static Set<String> getFutrueByUnderlying(String underlyingProductId) {
        Set<String> underlying2s = futureUnderlying2FutureSet.get(underlyingProductId);
        return underlying2s != null ? underlying2s : new HashSet<>();
    }

    public static Set<Integer> getOptionExpirationByUnderlying2(String underlying2ProductId) {
        Set<Integer> expirations = underlying22OptionExpirationMap.get(underlying2ProductId);
        return expirations != null ? expirations : new HashSet<>();
    }

    public static List<ProductDataDto> getInstrumentByUnderlyingAndMonth(String underlying, int month) {
        Int2ObjectMap<List<ProductDataDto>> instrumentByMonth
                = instrumentByUnderlyingAndMonth.get(underlying);
        if (instrumentByMonth != null) {
            // Returns null when the underlying is known but has no chosen options for that month,
            // and an empty list when the underlying is unknown.
            return instrumentByMonth.get(month);
        }
        return new ArrayList<>();
    }

    public static int getDaysLeft(int maturityDate) {
        // A zero date and a date with no recorded days both return 0.
        if (maturityDate == 0) return 0;
        if (maturityDate2Days.containsKey(maturityDate)) {
            return maturityDate2Days.get(maturityDate);
        }
        return 0;
    }


    public static IntSet getMaturityDateByUnderlying(String underlyingProdId) {
        ProductDataDto instrument = getInstrument(underlyingProdId);
        if (instrument != null) {
            // Takes a productId and returns null when the instrument exists but has no options
            // linked to it.
            return maturityDateByUnderlying.get(instrument.getUniqueProdId());
        } else {
            return new IntArraySet();
        }
    }

    public static List<ProductDataDto> getInstruments() {
        // Returns the internal list itself, in its sorted order.
        return instrumentList;
    }

    public static ProductDataDto getInstrument(String productId) {
        return instrumentsByProductId.get(productId);
    }

    public static boolean isTrade(String productId) {
        ProductDataDto productDataDto = instrumentsByProductId.get(productId);
        // Returns false for an unknown product id.
        return productDataDto != null && productDataDto.isTrade();
    }

    public static ProductDataDto getInstrument(int uniqueProductId) {
        return instrumentsByUniqueProductId.get(uniqueProductId);
    }

    public static Map<String, ProductDataDto> getFutureExchContractMapping() {
        return futureExchContractMapping;
    }

    public static boolean isOption(int uniqueProductId) {
        return option2Underlying.containsKey(uniqueProductId);
    }

    /**
     * Scans the strike-sorted chosen options and returns the first unique id whose put/call value
     * matches, or 0 when none does. The long strike is scaled by 10000 and compared with the
     * rounded scaled price. For example, a strike price of 2.5 gives 25000, which no whole strike
     * times 10000 equals.
     */
    public static int getInstrumentByUnderlyingMonthStrikePutOrCall
            (String underlying, int month, long strike, int putOrCll) {
        List<ProductDataDto> instrumentByUnderlyingAndMonth = getInstrumentByUnderlyingAndMonth(underlying, month);
        if (!CollectionUtils.isEmpty(instrumentByUnderlyingAndMonth)) {
            for (ProductDataDto productDataDto : instrumentByUnderlyingAndMonth) {
                if (productDataDto.getPutOrCall() == putOrCll &&
                        Math.round(productDataDto.getStrikePrice() * 10000) == strike * 10000) {
                    return productDataDto.getUniqueProdId();
                }
            }
        }
        return 0;
    }


    public static List<ProductDataDto> getFuturesByProductClass(String productClass) {
        // Returns null for an unknown class; callers get the live list.
        return futuresByProductClass.get(productClass);
    }

    public static Set<String> getProductClassesByExchange(MicCode micCode) {
        // Returns null for an exchange with no futures.
        return futureExchange2ProductClass.get(micCode.name());
    }

    public static List<ProductDataDto> getOptions(int underlyingUniqueProdId) {
        return optionsByUnderlying.get(underlyingUniqueProdId);
    }

    public static List<ProductDataDto> getOptions2(String underlying2ProdId) {
        return optionsByUnderlying2.get(underlying2ProdId);
    }

    public static Set<String> getOptionsByunderlying2(String underlying2ProdId) {
        return underlying22OptionMap.get(underlying2ProdId);
    }

    public static Set<String> getAllOptionUnderlyings() {
        return instrumentByUnderlyingAndMonth.keySet();
    }

    public static boolean containsOptionUnderlying(String underlying) {
        return instrumentByUnderlyingAndMonth.containsKey(underlying);
    }

    /**
     * For unknown keys, this stores empty nested maps and an empty set. It returns the live set,
     * so anything a caller adds goes into the cache.
     */
    public static Set<Double> getStrikeSet(int underlyingUniqueProdId, int maturityDate, int putOrCall) {
        return strikeMap.computeIfAbsent(underlyingUniqueProdId, k -> new Int2ObjectArrayMap<>())
                .computeIfAbsent(maturityDate, k -> new Int2ObjectArrayMap<>())
                .computeIfAbsent(putOrCall, k -> new HashSet<>());
    }

}
