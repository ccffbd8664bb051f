/*
 * Computes Black-Scholes theoretical bid, ask and mid prices and Greeks for options whose
 * underlying is priced from another contract (the pc contract), per user, underlying and expiry
 * month. Pricing parameters of type PM come in through init or pricingParamChange and are filed on
 * one of two sides, chosen by UserManager: a trading side and a no-trade side, each with a forward
 * map (underlying to month to parameters) and a reverse map (pc contract to underlying to months).
 * On the trading side, a pc contract price move recomputes a grid of pc contract prices around the
 * current bid and ask into GREEKS_CACHE, and the rows at the current derived prices are then
 * looked up and passed to sendGreeks. The no-trade side prices every option directly from the
 * current book each time, with nothing cached. Prices are held as longs scaled by PRICE_MULTIPLE,
 * and trading-side recomputes for one user and pc contract are serialized by a per-key lock.
 */
package com.dalvadex.common.service.manager;

import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_BID_THEO_PRICE;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_ASK_THEO_PRICE;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_DELTA;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_GAMMA;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_VEGA;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_THETA;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_RHO;
import static com.dalvadex.common.service.manager.StaticGreeksManager.IDX_MID_THEO_PRICE;
import static com.dalvadex.common.service.manager.StaticGreeksManager.UNDERLYING_MID_PRICE;
import static com.dalvadex.common.service.manager.StaticGreeksManager.INTEREST;
import static com.dalvadex.common.service.manager.StaticGreeksManager.VOL_MID;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_BID_PRICE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_ASK_PRICE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_BID_SIZE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_ASK_SIZE;

import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;
import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.PricingParamDecoder;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.model.constant.PricingPriceType;
import com.dalvadex.common.model.constant.PricingType;
import com.dalvadex.common.model.dto.PricingDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.pricing.BlackScholesCalculator;
import com.dalvadex.common.pricing.DateUtil;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.util.ConcurrentSet;
import com.dalvadex.common.util.NumberUtil;
import com.dalvadex.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.util.CollectionUtils;

public class GreeksManager {
    private static final Logger logger = LoggerFactory.getLogger(GreeksManager.class);

    /**
     * Supplies per-strike volatility tables keyed by strike times PRICE_MULTIPLE; each table is
     * indexed first by PricingPriceType ordinal (BID, ASK, MID) and then by the put-or-call value.
     */
    @Resource
    private TheoVolatilityManager volatilityManager;

    /**
     * Resolved lazily by bean name; it is the pool built by theoPriceCalculationExecutor() below,
     * and it runs trading-side recomputes.
     */
    @Lazy
    @Resource
    private Executor theoPriceCalculationExecutor;

    /**
     * The pool built by noTradeTheoPriceCalculationExecutor() below, used for every no-trade-side
     * calculation.
     */
    @Lazy
    @Resource
    private Executor noTradeTheoPriceCalculationExecutor;

    /**
     * Its isRiskUser and notTradeAuth answers decide which side a user's pricing lands on, in both
     * init and pricingParamChange.
     */
    @Lazy
    @Resource
    private UserManager userManager;

    /**
     * 缓存价格倍数
     */
    private static final long PRICE_MULTIPLE = 1000000L;

    /**
     * userId -> 底层产品uniqueId-月份 -> 价格 -> greeksKey
     */
    private static final Map<Integer, Map<String, Map<Long, Map<String, double[]>>>> GREEKS_CACHE = new ConcurrentHashMap<>();

    /**
     * userId -> pcContractUniqueId -> [bid,ask]
     */
    private static final Map<Integer, Map<Integer, Long[]>> PRICING_PRICE = new ConcurrentHashMap<>();

    /**
     * 用户交易产品维度的定价参数缓存：userId -> 底层产品uniqueId -> 交易月份
     */
    private static final Map<Integer, Map<Integer, Map<Integer, PricingDto>>> TRADING_PRICING_PRODUCT_MAPPING = new ConcurrentHashMap<>();

    /**
     * 交易产品维度的关联用户定价参数缓存：userId -> pcContractUniqueId -> 底层产品uniqueId -> 交易月份，当价格源的价格发生变化时，主动触发重算期权理论价格
     */
    private static final Map<Integer, Map<Integer, Map<Integer, Set<Integer>>>> TRADING_PRODUCT_PRICING_MAPPING = new ConcurrentHashMap<>();

    /**
     * 用户定价参数缓存：userId -> 底层产品uniqueId -> 交易月份
     */
    private static final Map<Integer, Map<Integer, Map<Integer, PricingDto>>> PRICING_PRODUCT_MAPPING = new ConcurrentHashMap<>();

    /**
     * 用户价格源维度的关联用户定价参数缓存：userId -> pcContractUniqueId -> 底层产品uniqueId -> 交易月份，当价格源的价格发生变化时，主动触发重算期权理论价格
     */
    private static final Map<Integer, Map<Integer, Map<Integer, Set<Integer>>>> PRODUCT_PRICING_MAPPING = new ConcurrentHashMap<>();

    /**
     * One lock per "userId-pcContractUniqueId" key, created on first use; nothing in this class
     * removes entries, so the map grows with each distinct pair seen.
     */
    private static final Map<String, ReentrantLock> STRING_REENTRANT_LOCK_MAP = new ConcurrentHashMap<>();

    /**
     * Also serves as the separator inside the greeks cache keys built by getGreeksCacheKey.
     */
    private static final String LOCK_JOIN = "-";

    /**
     * 重新计算理论价格
     */
    @Lazy
    @Bean("theoPriceCalculationExecutor")
    public Executor theoPriceCalculationExecutor() {
        // Sized to the core count for both core and max, so the pool never grows past that and the
        // 20000-slot queue absorbs bursts.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(Runtime.getRuntime().availableProcessors());
        executor.setMaxPoolSize(Runtime.getRuntime().availableProcessors());
        executor.setQueueCapacity(20000);
        executor.setKeepAliveSeconds(60);
        // When the queue is full, a new task is dropped without an error; a later price update
        // submits a fresh recompute for the same user and contract.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        executor.setBeanName("TheoPriceCalculationExecutor");
        executor.initialize();
        return executor;
    }

    /**
     * 无价预计算理论价格
     */
    @Lazy
    @Bean("noTradeTheoPriceCalculationExecutor")
    public Executor noTradeTheoPriceCalculationExecutor() {
        // Apart from its size this matches the trading pool, including silently discarding tasks
        // once 20000 are queued.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // The pool for users without trading rights gets half the cores, and at least one thread
        // on a single-core host.
        executor.setCorePoolSize(Math.max(1, Runtime.getRuntime().availableProcessors() / 2));
        executor.setMaxPoolSize(Math.max(1, Runtime.getRuntime().availableProcessors() / 2));
        executor.setQueueCapacity(20000);
        executor.setKeepAliveSeconds(60);
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        executor.setBeanName("noTradeTheoPriceCalculationExecutor");
        executor.initialize();
        return executor;
    }

    /**
     * Loads the initial parameter set without triggering any calculation; caches fill on the first
     * price update or parameter change. The PricingDto objects passed in are stored as they are
     * and are also mutated here.
     */
    public void init(List<PricingDto> pricings) {
        for (PricingDto pricing : pricings) {
            // Only PM pricings are handled here; every other type is ignored, as it is in
            // pricingParamChange.
            if (pricing.getType() != PricingType.PM) {
                continue;
            }
            ProductDataDto underlying = InstrumentManager.getInstrument(pricing.getUnderlying());
            ProductDataDto pcContract = InstrumentManager.getInstrument(pricing.getPcContract());
            if (underlying == null || pcContract == null) {
                continue;
            }
            // The pc contract's unique id is written back into the dto, because later code reads
            // the pc contract's top of book and instrument through this id.
            pricing.setPcContractUniqueProdId(pcContract.getUniqueProdId());
            // Risk users, and users without trade authorization on this underlying, go to the
            // no-trade maps; everyone else goes to the trading maps. A later pricing for the same
            // user, underlying and month overwrites the earlier one in the forward map.
            if (userManager.isRiskUser(pricing.getUserId()) || userManager.notTradeAuth(pricing.getUserId(), pricing.getUnderlying())) {
                PRICING_PRODUCT_MAPPING.computeIfAbsent(pricing.getUserId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                        .put(pricing.getExpiration(), pricing);
                // The reverse index lets a price change on a pc contract find, per user, every
                // underlying and month priced from it.
                PRODUCT_PRICING_MAPPING.computeIfAbsent(pricing.getUserId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(pcContract.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentSet<>())
                        .add(pricing.getExpiration());
            } else {
                TRADING_PRICING_PRODUCT_MAPPING.computeIfAbsent(pricing.getUserId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                        .put(pricing.getExpiration(), pricing);
                TRADING_PRODUCT_PRICING_MAPPING.computeIfAbsent(pricing.getUserId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(pcContract.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentSet<>())
                        .add(pricing.getExpiration());
            }
        }
    }

    /**
     * Reads only the trading side. It returns null when the user has no trading pricings or when
     * nothing of theirs is priced from this contract; otherwise it returns the live inner map of
     * underlying id to months.
     */
    public static Map<Integer, Set<Integer>> getProductPricing(int userId, int uniProdId) {
        Map<Integer, Map<Integer, Set<Integer>>> userPc = TRADING_PRODUCT_PRICING_MAPPING.get(userId);
        if (CollectionUtils.isEmpty(userPc)) {
            return null;
        }
        return userPc.get(uniProdId);
    }

    public void pricingParamChange(PricingParamDecoder paramDecoder) {
        // The decoder's type is a string, so it is compared against the enum constant's name.
        if (!paramDecoder.type().equals(PricingType.PM.name())) {
            return;
        }
        ProductDataDto underlying = InstrumentManager.getInstrument(paramDecoder.underlying());
        ProductDataDto pcContract = InstrumentManager.getInstrument(paramDecoder.pcContract());
        if (underlying == null || pcContract == null) {
            logger.warn("[PricingParamChange] no underlying:{},or no pcContract:{}", paramDecoder.underlying(), paramDecoder.pcContract());
            return;
        }
        // A new dto is built from the decoder's fields, including the resolved pc contract unique
        // id, so the cached objects hold no reference to the decoder.
        PricingDto pricingDto = new PricingDto();
        pricingDto.setUserId(paramDecoder.userId());
        pricingDto.setContract(paramDecoder.contract());
        pricingDto.setPcContract(paramDecoder.pcContract());
        pricingDto.setPcWeight(paramDecoder.pcWeight());
        pricingDto.setPcSpread(paramDecoder.pcSpread());
        pricingDto.setInterestRate(paramDecoder.interestRate());
        pricingDto.setExpiration(paramDecoder.expiration());
        pricingDto.setUnderlying(paramDecoder.underlying());
        pricingDto.setPcUnderlying(paramDecoder.pcUnderlying());
        pricingDto.setExchange(paramDecoder.exchange());
        pricingDto.setPcExchange(paramDecoder.pcExchange());
        pricingDto.setPcContractUniqueProdId(pcContract.getUniqueProdId());
        pricingDto.setPmTick(paramDecoder.pmTick());
        pricingDto.setPcOffset(paramDecoder.pcOffset());
        // Same split as in init; a parameter change replaces the entry for its month, and it is
        // only recomputed for the side it lands on. A month moved to another pricing contract
        // leaves the old contract's set, so that contract's prices no longer reprice it.
        if (userManager.isRiskUser(pricingDto.getUserId()) || userManager.notTradeAuth(pricingDto.getUserId(), pricingDto.getUnderlying())) {
            // put returns the dto previously stored for this month, which is how a change of pc
            // contract is detected just below.
            PricingDto oldPricing = PRICING_PRODUCT_MAPPING.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                    .put(paramDecoder.expiration(), pricingDto);
            if (oldPricing != null && oldPricing.getPcContractUniqueProdId() != pcContract.getUniqueProdId()) {
                PRODUCT_PRICING_MAPPING.get(pricingDto.getUserId()).get(oldPricing.getPcContractUniqueProdId())
                        .get(underlying.getUniqueProdId()).remove(pricingDto.getExpiration());
            }
            PRODUCT_PRICING_MAPPING.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(pcContract.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentSet<>())
                    .add(pricingDto.getExpiration());
            // The no-trade recompute runs on its pool and covers every underlying and month tied
            // to the new pc contract, not only the month that changed.
            noTradeTheoPriceCalculationExecutor.execute(() -> {
                try {
                    onUnderlyingPriceCalculationTheoPrice(pricingDto.getUserId(), pcContract.getUniqueProdId());
                } catch (Exception e) {
                    logger.error("onUnderlyingPriceCalculationTheoPrice", e);
                }
            });

        } else {
            PricingDto oldPricing = TRADING_PRICING_PRODUCT_MAPPING.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                    .put(paramDecoder.expiration(), pricingDto);
            if (oldPricing != null && oldPricing.getPcContractUniqueProdId() != pcContract.getUniqueProdId()) {
                TRADING_PRODUCT_PRICING_MAPPING.get(pricingDto.getUserId()).get(oldPricing.getPcContractUniqueProdId())
                        .get(underlying.getUniqueProdId()).remove(pricingDto.getExpiration());
                // Its cached rows are keyed on the old contract's prices.
                GREEKS_CACHE.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>())
                        .remove(underlying.getUniqueProdId() + "-" + pricingDto.getExpiration());
            }
            TRADING_PRODUCT_PRICING_MAPPING.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(pcContract.getUniqueProdId(), k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentSet<>())
                    .add(pricingDto.getExpiration());
            // This runs on the calling thread with forceCalculat true, so the whole price window
            // is rebuilt even if the pc contract has not moved; rows computed with the previous
            // weight, spread or rate are overwritten and then published. Only the new contract's
            // entries are recomputed.
            onTradingUnderlyingPriceCalculationTheoPrice(pricingDto.getUserId(), pcContract.getUniqueProdId(), true);
        }
    }

    /**
     * Entry point for a pc contract price move on the trading side. For each user whose reverse
     * map contains the contract, it first publishes from the existing cache on the calling thread,
     * then queues a recompute that skips work when the move is small.
     */
    public void onTradingUnderlyingPriceCalculationTheoPrice(int pricingUnderlyingUniqueProdId) {
        for (Map.Entry<Integer, Map<Integer, Map<Integer, Set<Integer>>>> entry : TRADING_PRODUCT_PRICING_MAPPING.entrySet()) {
            Integer userId = entry.getKey();
            if (!entry.getValue().containsKey(pricingUnderlyingUniqueProdId)) {
                continue;
            }
            // Publishing before the recompute gives an immediate answer from rows already cached
            // at the new prices; the recompute publishes again once any new rows exist.
            onUnderlyingGreeksPublish(pricingUnderlyingUniqueProdId, userId);
            theoPriceCalculationExecutor.execute(() -> {
                try {
                    onTradingUnderlyingPriceCalculationTheoPrice(userId, pricingUnderlyingUniqueProdId, false);
                } catch (Exception e) {
                    logger.error("onTradingUnderlyingPriceCalculationTheoPrice", e);
                }
            });
        }
    }

    /**
     * Walks every underlying and month this user prices from the contract and publishes each; it
     * returns quietly when the user or contract has no trading entries.
     */
    private void onUnderlyingGreeksPublish(int pricingUnderlyingUniqueProdId, int userId) {
        Map<Integer, Map<Integer, Set<Integer>>> pricingMap = TRADING_PRODUCT_PRICING_MAPPING.get(userId);
        if (CollectionUtils.isEmpty(pricingMap)) {
            return;
        }
        Map<Integer, Set<Integer>> productMap = pricingMap.get(pricingUnderlyingUniqueProdId);
        if (CollectionUtils.isEmpty(productMap)) {
            return;
        }
        for (Map.Entry<Integer, Set<Integer>> entry : productMap.entrySet()) {
            for (int month : entry.getValue()) {
                ProductDataDto productDataDto = InstrumentManager.getInstrument(entry.getKey());
                onUnderlyingGreeksPublish(userId, productDataDto, month);
            }
        }
    }

    /**
     * Publishes cached rows for all options of one underlying and month. It derives the bid-side,
     * ask-side and mid pc contract prices from the live book, then reads the cache rows at exactly
     * those prices. Cache keys are multiples of the half tick inside the computed window, so a
     * price off that grid or outside the window gives a null row, and the matching fields stay
     * NaN.
     */
    private void onUnderlyingGreeksPublish(int userId, ProductDataDto underlying, int month) {
        List<ProductDataDto> optionList = InstrumentManager.getInstrumentByUnderlyingAndMonth(underlying.getProductId(), month);
        if (CollectionUtils.isEmpty(optionList)) {
            return;
        }
        // Nothing is published until a recompute has created rows for this underlying and month.
        Map<Long, Map<String, double[]>> underlyingPxCache = GREEKS_CACHE.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .get(underlying.getUniqueProdId() + "-" + month);
        if (CollectionUtils.isEmpty(underlyingPxCache)) {
            return;
        }
        PricingDto pricingDto = TRADING_PRICING_PRODUCT_MAPPING.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(underlying.getUniqueProdId(), k -> new ConcurrentHashMap<>()).get(month);
        if (pricingDto == null) {
            return;
        }
        // Uses the same rounding rules as the no-trade path, so with pmTick 2 the bid-side price
        // is floored and the ask-side price ceiled to a multiple of two ticks before the lookup.
        long[] price = getCallBidAndPutAsk(StaticMarketDataManager.getTopOfBook(pricingDto.getPcContractUniqueProdId()), pricingDto, InstrumentManager.getInstrument(pricingDto.getPcContractUniqueProdId()));
        Map<String, double[]> callBidAndPutAsk = underlyingPxCache.get(price[0]);
        Map<String, double[]> callAskAndPutBid = underlyingPxCache.get(price[1]);
        Map<String, double[]> midCache = underlyingPxCache.get(price[2]);

        // Capacities are only estimates, assuming about half the options are puts and about a
        // quarter are calls struck below the mid.
        List<ProductDataDto> putList = new ArrayList<>(optionList.size() / 2);
        List<ProductDataDto> imaginaryCallList = new ArrayList<>(optionList.size() / 4);

        for (ProductDataDto option : optionList) {
            if (option.getPutOrCall() != PutOrCall.CALL.value()) {
                // 放入看跌期权集合
                putList.add(option);
                continue;
            }
            // The strike is compared against the pc contract mid unscaled, not against the
            // weighted and spread-adjusted price used in the calculation. For example, mid key
            // 102,000,000 gives 102.0, so a call struck at 102.0 goes out now and one at 101.5
            // waits.
            if (option.getStrikePrice() >= price[2] / (double) PRICE_MULTIPLE) {
                // 行权价不低于中间价的看涨
                getAndSendGreeks(option, midCache, callBidAndPutAsk, callAskAndPutBid, userId, VolatilityType.QUOTE);
            } else {
                // 行权价低于中间价的看涨，稍后发送
                imaginaryCallList.add(option);
            }
        }

        // 看跌期权
        // 看跌期权行权价从大到小排序
        putList.sort((o1, o2) -> Double.compare(o2.getStrikePrice(), o1.getStrikePrice()));
        for (ProductDataDto option : putList) {
            // A put is worth less at a higher underlying price, so its bid theo is read from the
            // row at the ask-side (higher) price and its ask theo from the row at the bid-side
            // price; that is why the two caches are passed swapped compared with calls.
            getAndSendGreeks(option, midCache, callAskAndPutBid, callBidAndPutAsk, userId, VolatilityType.QUOTE);
        }

        // 行权价低于中间价的看涨
        for (ProductDataDto option : imaginaryCallList) {
            getAndSendGreeks(option, midCache, callBidAndPutAsk, callAskAndPutBid, userId, VolatilityType.QUOTE);
        }

        // 按持仓波动率取Greeks并发送
        for (ProductDataDto option : optionList) {
            if (option.getPutOrCall() == PutOrCall.CALL.value()) {
                // 看涨
                getAndSendGreeks(option, midCache, callBidAndPutAsk, callAskAndPutBid, userId, VolatilityType.POSITION);
            } else {
                // 看跌
                getAndSendGreeks(option, midCache, callAskAndPutBid, callBidAndPutAsk, userId, VolatilityType.POSITION);
            }
        }
    }

    /**
     * Builds an 11-slot result, NaN by default, from up to three cache rows for one key: Greeks,
     * mid theo, underlying mid, mid vol and rate come from the mid-price row, the bid theo from
     * the bid row and the ask theo from the ask row. Any null map or missing key leaves its fields
     * NaN, so partly cached prices still produce an array.
     */
    private void getAndSendGreeks(ProductDataDto option, Map<String, double[]> greeksCache, Map<String, double[]> bidCache,
                                  Map<String, double[]> askCache, int userId, VolatilityType volatilityType) {
        double[] greeks = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        if (null != greeksCache) {
            // The key combines volatility type, put-or-call value and scaled strike, matching what
            // doCalculationTheoGreeks writes.
            double[] greeksAry = greeksCache.get(getGreeksCacheKey(volatilityType,
                    PutOrCall.get((short) option.getPutOrCall()), option.getStrikePrice()));
            if (null != greeksAry) {
                greeks[IDX_DELTA] = greeksAry[IDX_DELTA];
                greeks[IDX_GAMMA] = greeksAry[IDX_GAMMA];
                greeks[IDX_VEGA] = greeksAry[IDX_VEGA];
                greeks[IDX_THETA] = greeksAry[IDX_THETA];
                greeks[IDX_RHO] = greeksAry[IDX_RHO];
                greeks[IDX_MID_THEO_PRICE] = greeksAry[IDX_MID_THEO_PRICE];
                greeks[UNDERLYING_MID_PRICE] = greeksAry[UNDERLYING_MID_PRICE];
                greeks[VOL_MID] = greeksAry[VOL_MID];
                greeks[INTEREST] = greeksAry[INTEREST];
            }
        }
        if (null != bidCache) {
            double[] bidGreeks = bidCache.get(getGreeksCacheKey(volatilityType, PutOrCall.get((short) option.getPutOrCall()), option.getStrikePrice()));
            if (null != bidGreeks) {
                greeks[IDX_BID_THEO_PRICE] = bidGreeks[IDX_BID_THEO_PRICE];
            }
        }
        if (null != askCache) {
            double[] askGreeks = askCache.get(getGreeksCacheKey(volatilityType, PutOrCall.get((short) option.getPutOrCall()), option.getStrikePrice()));
            if (null != askGreeks) {
                greeks[IDX_ASK_THEO_PRICE] = askGreeks[IDX_ASK_THEO_PRICE];
            }
        }
        sendGreeks(option, userId, greeks, volatilityType);
    }

    public void sendGreeks(ProductDataDto option, int userId, double[] greeks, VolatilityType volatilityType) {
    }

    /**
     * Serializes recomputes for one user and pc contract, because pool threads and the synchronous
     * call from pricingParamChange can otherwise write the same cache rows and PRICING_PRICE entry
     * at once.
     */
    private void onTradingUnderlyingPriceCalculationTheoPrice(int userId, int pricingUnderlyingUniqueProdId, boolean forceCalculat) {
        Map<Integer, Set<Integer>> productSet = TRADING_PRODUCT_PRICING_MAPPING.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .get(pricingUnderlyingUniqueProdId);
        if (CollectionUtils.isEmpty(productSet)) {
            return;
        }
        // Two different contracts for the same user take different locks and can run in parallel.
        ReentrantLock lock = STRING_REENTRANT_LOCK_MAP.computeIfAbsent(userId + LOCK_JOIN + pricingUnderlyingUniqueProdId, k -> new ReentrantLock());
        lock.lock();
        try {
            doTradingUnderlyingPriceCalculationTheoPrice(userId, pricingUnderlyingUniqueProdId, forceCalculat, productSet);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns scaled {bid-side price, ask-side price, mid} for one pc contract book. Example with
     * tick 0.5 and pmTick 2: base tick 500,000 and half tick 250,000; a bid of 101,500,000 floors
     * to 101,000,000, an ask of 102,500,000 ceils to 103,000,000, and the mid is 204,000,000 / 2 =
     * 102,000,000, already on the half-tick grid.
     */
    private long[] getCallBidAndPutAsk(double[] priceTopOfBook, PricingDto pricingDto, ProductDataDto pricing) {
        int pmTick = pricingDto.getPmTick();
        int pcOffset = pricingDto.getPcOffset();
        // Full tick scaled, used for the pmTick rounding and for the pcOffset distance.
        long baseTickSize = (long) (pricing.getTickSize() * PRICE_MULTIPLE);
        // Half tick scaled, the step of the mid rounding and of the cache grid.
        long tickSize = (long) (pricing.getTickSize() / 2D * PRICE_MULTIPLE);
        long bidPrice = (long) (NumberUtil.floorDouble(priceTopOfBook[IDX_BID_PRICE]) * PRICE_MULTIPLE);
        double bidVolume = priceTopOfBook[IDX_BID_SIZE];
        long askPrice = (long) (NumberUtil.floorDouble(priceTopOfBook[IDX_ASK_PRICE]) * PRICE_MULTIPLE);
        double askVolume = priceTopOfBook[IDX_ASK_SIZE];
        long callBidAndPutAsk = 0L;
        // A side counts as quoted only with both positive size and positive price; pmTick of 0 or
        // 1 leaves the price unrounded.
        if (bidVolume > 0 && bidPrice > 0) {
            if (pmTick > 1) {
                bidPrice = (long) (Math.floor((double) bidPrice / pmTick / baseTickSize) * pmTick * baseTickSize);
            }
            callBidAndPutAsk = bidPrice;
        } else if (pcOffset > 0) {
            if (askVolume > 0 && askPrice > 0) {
                bidPrice = askPrice - pcOffset * baseTickSize;
                if (pmTick > 1) {
                    bidPrice = (long) (Math.floor((double) bidPrice / pmTick / baseTickSize) * pmTick * baseTickSize);
                }
                callBidAndPutAsk = bidPrice;
            }
        }

        long callAskAndPutBid = 0L;
        // The bid is settled first, so an ask invented from pcOffset is measured from the already
        // rounded or invented bid.
        if (askVolume > 0 && askPrice > 0) {
            if (pmTick > 1) {
                askPrice = (long) (Math.ceil((double) askPrice / pmTick / baseTickSize) * pmTick * baseTickSize);
            }
            callAskAndPutBid = askPrice;
        } else if (pcOffset > 0) {
            if (bidVolume > 0 && bidPrice > 0) {
                askPrice = bidPrice + pcOffset * baseTickSize;
                if (pmTick > 1) {
                    askPrice = (long) (Math.ceil((double) askPrice / pmTick / baseTickSize) * pmTick * baseTickSize);
                }
                callAskAndPutBid = askPrice;
            }
        }

        // The mid reads the bidPrice and askPrice locals, which hold the rounded or invented
        // values when those branches ran and otherwise the raw scaled book price, so size is not
        // checked here. Integer division truncates to the half-tick grid, and with neither price
        // positive all three results are 0.
        long midPrice = 0L;
        if (bidPrice > 0 && askPrice > 0) {
            midPrice = (bidPrice + askPrice) / 2 / tickSize * tickSize;
        } else if (bidPrice > 0) {
            midPrice = bidPrice / tickSize * tickSize;
        } else if (askPrice > 0) {
            midPrice = askPrice / tickSize * tickSize;
        }
        return new long[]{callBidAndPutAsk, callAskAndPutBid, midPrice};
    }

    /**
     * Rebuilds the trading cache for every underlying and month priced from one pc contract. It
     * takes the raw book price, skips small moves unless forced, works out which grid ranges to
     * add and which to evict, computes QUOTE and POSITION rows for the added ranges, removes rows
     * for the evicted ranges, records the price and publishes.
     */
    private void doTradingUnderlyingPriceCalculationTheoPrice(int userId, int pricingUnderlyingUniqueProdId, boolean forceCalculat, Map<Integer, Set<Integer>> productSet) {
        // Unlike getCallBidAndPutAsk, this uses the raw book prices with no floorDouble or size
        // check; a one-sided book copies the one price to both slots.
        double[] priceTopOfBook = StaticMarketDataManager.getTopOfBook(pricingUnderlyingUniqueProdId);
        Long[] nowPrice = new Long[]{0L, 0L};
        if (priceTopOfBook[IDX_BID_PRICE] > 0 && priceTopOfBook[IDX_ASK_PRICE] > 0) {
            nowPrice[0] = (long) (priceTopOfBook[IDX_BID_PRICE] * PRICE_MULTIPLE);
            nowPrice[1] = (long) (priceTopOfBook[IDX_ASK_PRICE] * PRICE_MULTIPLE);
        } else if (priceTopOfBook[IDX_BID_PRICE] > 0) {
            nowPrice[0] = nowPrice[1] = (long) (priceTopOfBook[IDX_BID_PRICE] * PRICE_MULTIPLE);
        } else if (priceTopOfBook[IDX_ASK_PRICE] > 0) {
            nowPrice[0] = nowPrice[1] = (long) (priceTopOfBook[IDX_ASK_PRICE] * PRICE_MULTIPLE);
        }
        // Without any positive price, nothing is computed and PRICING_PRICE keeps its last value.
        if (nowPrice[0] == 0 || nowPrice[1] == 0) {
            return;
        }
        Long[] oldCachePx = PRICING_PRICE.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).get(pricingUnderlyingUniqueProdId);
        // The threshold is a fraction of the last computed price, default 0.005 when unset or not
        // positive. Old bid 100,000,000 gives a limit of 500,000, so a new bid of 100,400,000
        // counts as unchanged. Because PRICING_PRICE changes only after a recompute, small moves
        // add up until one exceeds the limit.
        if (!forceCalculat && oldCachePx != null) {
            double futurePriceChangeRange = SystemConfig.GLOBAL.getFuturePriceChangeRange();
            if (futurePriceChangeRange <= 0) {
                futurePriceChangeRange = 0.005;
            }
            // If an old price had a zero side, the threshold test is skipped and the recompute
            // runs.
            if (oldCachePx[0] > 0 && oldCachePx[1] > 0) {
                boolean flagBid = nowPrice[0].equals(oldCachePx[0]) || oldCachePx[0] * futurePriceChangeRange >
                        Math.abs(oldCachePx[0] - nowPrice[0]);
                boolean flagAsk = nowPrice[1].equals(oldCachePx[1]) || oldCachePx[1] * futurePriceChangeRange >
                        Math.abs(oldCachePx[1] - nowPrice[1]);
                if (flagBid && flagAsk) {
                    // 无价格变动，并且在价格安全范围内，不处理
                    return;
                }
            }
        }
        ProductDataDto pricingProduct = InstrumentManager.getInstrument(pricingUnderlyingUniqueProdId);
        // The grid step is half the pc contract's tick, matching the mid rounding, so published
        // mid prices can land on cache keys.
        long tickSize = (long) (pricingProduct.getTickSize() / 2D * PRICE_MULTIPLE);
        // Index 0 holds the ranges to compute and index 1 the ranges to evict; either can be null.
        RangeSet<Long>[] megreCacheKey = megreCacheKey(nowPrice, oldCachePx, tickSize, forceCalculat);
        for (Map.Entry<Integer, Set<Integer>> entry : productSet.entrySet()) {
            int underlyingUniqueProdId = entry.getKey();

            for (int month : entry.getValue()) {
                ProductDataDto underlying = InstrumentManager.getInstrument(underlyingUniqueProdId);
                if (underlying == null) {
                    continue;
                }
                PricingDto pricingDto = TRADING_PRICING_PRODUCT_MAPPING.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlyingUniqueProdId, k -> new ConcurrentHashMap<>())
                        .get(month);
                if (pricingDto == null) {
                    continue;
                }
                // Rows are keyed by pc contract grid price, not by the adjusted underlying price
                // used in the formulas, so publishing can look them up straight from the pc
                // contract book.
                Map<Long, Map<String, double[]>> underlyingPxCache = GREEKS_CACHE.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlyingUniqueProdId + "-" + month, k -> new ConcurrentHashMap<>());
                Set<Double> callStrikeSet = InstrumentManager.getStrikeSet(underlyingUniqueProdId, month, PutOrCall.CALL.value());
                Set<Double> putStrikeSet = InstrumentManager.getStrikeSet(underlyingUniqueProdId, month, PutOrCall.PUT.value());
                RangeSet<Long> addKey = megreCacheKey[0];
                // Each volatility type is computed only when its table is non-empty; otherwise
                // that type's existing rows are left unchanged.
                Map<Long, double[][]> volMap = volatilityManager.getTheoVolMap(underlyingUniqueProdId, userId, month, VolatilityType.QUOTE);
                if (!CollectionUtils.isEmpty(volMap) && addKey != null) {
                    for (Range<Long> range : addKey.asRanges()) {
                        long start = range.lowerEndpoint();
                        long end = range.upperEndpoint();
                        // 计算买卖两个方向的理论价格和Greeks
                        calculationTheoGreeks(new long[]{start, end, tickSize, month}, pricingDto, VolatilityType.QUOTE, underlyingPxCache, volMap, callStrikeSet, putStrikeSet);
                    }
                }
                volMap = volatilityManager.getTheoVolMap(underlyingUniqueProdId, userId, month, VolatilityType.POSITION);
                if (!CollectionUtils.isEmpty(volMap) && addKey != null) {
                    for (Range<Long> range : addKey.asRanges()) {
                        long start = range.lowerEndpoint();
                        long end = range.upperEndpoint();
                        // 计算买卖两个方向的理论价格和Greeks
                        calculationTheoGreeks(new long[]{start, end, tickSize, month}, pricingDto, VolatilityType.POSITION,
                                underlyingPxCache, volMap, callStrikeSet, putStrikeSet);
                    }
                }

                // 清除移出价格范围的缓存
                RangeSet<Long> removeKey = megreCacheKey[1];
                // Eviction runs even when no volatility table exists, and it removes whole price
                // rows, which holds the QUOTE and POSITION entries for both calls and puts.
                if (!underlyingPxCache.isEmpty() && removeKey != null) {
                    for (Range<Long> asRange : removeKey.asRanges()) {
                        long start = asRange.lowerEndpoint();
                        long end = asRange.upperEndpoint();
                        if (start < end) {
                            // Steps in half ticks from the range's lower end, which is on the same
                            // grid as the keys written by calculationTheoGreeks.
                            for (long i = start; i < end; i += tickSize) {
                                underlyingPxCache.remove(i);
                            }
                        }

                    }
                }
            }
        }
        // The raw book price is stored only after every underlying and month is done; it becomes
        // the baseline for the next threshold test and window difference. One entry serves all
        // underlyings priced from this contract.
        PRICING_PRICE.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .put(pricingUnderlyingUniqueProdId, nowPrice);
        // Publishes the rows now current for every underlying and month of this contract.
        onUnderlyingGreeksPublish(pricingUnderlyingUniqueProdId, userId);
    }

    /**
     * Works out the grid window as [bid × (1 − r), ask × (1 + r)], default r 0.01, with both ends
     * floored to the half tick. For example, bid 100,000,000, ask 100,500,000 and half tick
     * 250,000 give start 99,000,000 and end 101,505,000 floored to 101,500,000, which is 10 grid
     * points.
     */
    private static RangeSet<Long>[] megreCacheKey(Long[] nowPrice, Long[] oldCachePx, long tickSize, boolean forceCalculat) {
        double futurePriceRange = SystemConfig.GLOBAL.getFuturePriceRange();
        if (futurePriceRange <= 0) {
            futurePriceRange = 0.01;
        }
        // The cast truncates the product before the integer floor to the tick grid.
        long nowStartPx = (long) (nowPrice[0] - futurePriceRange * nowPrice[0]) / tickSize * tickSize;
        long nowEndPx = (long) (nowPrice[1] + futurePriceRange * nowPrice[1]) / tickSize * tickSize;
        long oldStartPx = 0;
        long oldEndPx = 0;
        if (oldCachePx != null) {
            oldStartPx = (long) (oldCachePx[0] - futurePriceRange * oldCachePx[0]) / tickSize * tickSize;
            oldEndPx = (long) (oldCachePx[1] + futurePriceRange * oldCachePx[1]) / tickSize * tickSize;
        }

        // Both windows are closed-open, so the set differences below also give closed-open ranges
        // whose ends can be read directly by the callers.
        Range<Long> newRange = Range.closedOpen(nowStartPx, nowEndPx);
        Range<Long> oldRange = Range.closedOpen(oldStartPx, oldEndPx);
        // A forced run recomputes the whole new window, overwriting rows that overlap the old
        // window, and evicts only the part of the old window outside the new one.
        if (forceCalculat) {
            // 强制计算理论价格
            RangeSet<Long> addSet = TreeRangeSet.create();
            addSet.add(newRange);
            RangeSet<Long> removeSet = null;
            if (oldStartPx != 0 && oldEndPx != 0) {
                removeSet = TreeRangeSet.create();
                removeSet.add(newRange);
                removeSet.add(oldRange);
                removeSet.remove(newRange);
            }
            return new RangeSet[]{addSet, removeSet};
        }

        // 第一次设置价格
        if (oldStartPx == 0 && oldEndPx == 0) {
            // With no earlier price there is nothing to evict, so the whole window is computed;
            // the loop in calculationTheoGreeks stops before the upper end, so the closed end adds
            // no extra price.
            RangeSet<Long> set = TreeRangeSet.create();
            set.add(Range.closed(nowStartPx, nowEndPx));
            return new RangeSet[]{set, null};
        }

        // 新增计算理论价格范围
        RangeSet<Long> addSet = TreeRangeSet.create();
        // New minus old. Old [99,000,000, 101,500,000) and new [99,500,000, 102,000,000) give an
        // add range of [101,500,000, 102,000,000).
        addSet.add(newRange);
        addSet.add(oldRange);
        addSet.remove(oldRange);

        // 清空计算理论价格范围
        RangeSet<Long> removeSet = TreeRangeSet.create();
        // Old minus new; in the same example the evict range is [99,000,000, 99,500,000). The
        // overlap is neither recomputed nor evicted.
        removeSet.add(newRange);
        removeSet.add(oldRange);
        removeSet.remove(newRange);

        return new RangeSet[]{addSet, removeSet};
    }

    /**
     * priceAry packs start, end (exclusive), step and month; the varargs take the call strike set
     * first and the put strike set second, and both are read by fixed index.
     */
    @SafeVarargs
    private final void calculationTheoGreeks(long[] priceAry, PricingDto pricingDto, VolatilityType volatilityType,
                                       Map<Long, Map<String, double[]>> underlyingPxCache,
                                       Map<Long, double[][]> originalVol,
                                       Set<Double>... strikeSet) {
        long startPx = priceAry[0];
        long endPx = priceAry[1];
        long tickPx = priceAry[2];
        long month = priceAry[3];

        // Each grid price gets its row map created if absent, and existing entries are overwritten
        // in place.
        for (long nowPrice = startPx; nowPrice < endPx; nowPrice += tickPx) {
            Map<String, double[]> priceCache = underlyingPxCache.computeIfAbsent(nowPrice, k -> new ConcurrentHashMap<>());
            // Time to expiry uses a 365-day basis from the current trading day to the month; it is
            // recomputed for each grid price.
            double t = DateUtil.calDay(365, Utils.getTradingDay(), (int) month);
            // The option's underlying price is the pc contract price times pcWeight plus the
            // scaled pcSpread, each truncated separately. With 100,000,000, weight 1.0 and spread
            // 2.5 it is 102,500,000, so the formulas receive 102.5.
            long diffPrice = (long) (nowPrice * pricingDto.getPcWeight()) + (long) (pricingDto.getPcSpread() * PRICE_MULTIPLE);
            // On this path bid, ask and mid theo all use the same underlying price; the
            // bid-versus-ask price difference comes from which grid row is read when publishing.
            doCalculationTheoGreeks(priceCache, diffPrice, t, originalVol, strikeSet[0], PutOrCall.CALL, pricingDto.getInterestRate(), volatilityType);
            doCalculationTheoGreeks(priceCache, diffPrice, t, originalVol, strikeSet[1], PutOrCall.PUT, pricingDto.getInterestRate(), volatilityType);
        }
    }

    /**
     * Fills one cache entry per strike for one option type and volatility type. Each entry is an
     * 11-slot array created NaN on first use and then updated in place. The dividend yield passed
     * to every formula is 0.
     */
    private void doCalculationTheoGreeks(Map<String, double[]> priceCache, long price, double time, Map<Long, double[][]> originalVol,
                                         Set<Double> strikeSet, PutOrCall putOrCall, double interest, VolatilityType volatilityType) {
        double underlying = price / (double) PRICE_MULTIPLE;
        for (double strike : strikeSet) {
            double[] rgreeks = priceCache.computeIfAbsent(getGreeksCacheKey(volatilityType, putOrCall, strike),
                    k -> new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                            Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN});
            // Without a volatility table, or without an entry for this strike, every field is
            // reset to NaN so that no stale values stay in a reused array.
            if (originalVol == null) {
                setGreeksAndTheoPxNan(rgreeks);
                continue;
            }
            double[][] volAry = originalVol.get((long) (strike * PRICE_MULTIPLE));
            if (volAry == null || volAry.length == 0) {
                setGreeksAndTheoPxNan(rgreeks);
                continue;
            }
            // A negative volatility for a side sets that side's theo price to 0 rather than NaN.
            double bidVol = volAry[PricingPriceType.BID.ordinal()][putOrCall.value()];
            if (bidVol >= 0) {
                // 支持买卖理论价格
                rgreeks[IDX_BID_THEO_PRICE] = BlackScholesCalculator.theoPrice(underlying, strike, time,
                        interest, bidVol, 0D, putOrCall.value());
            } else {
                rgreeks[IDX_BID_THEO_PRICE] = 0D;
            }
            double askVol = volAry[PricingPriceType.ASK.ordinal()][putOrCall.value()];
            if (askVol >= 0) {
                // Equal volatilities at the same underlying give the same price, so the bid result
                // is reused instead of computed again.
                if (bidVol == askVol) {
                    rgreeks[IDX_ASK_THEO_PRICE] = rgreeks[IDX_BID_THEO_PRICE];
                } else {
                    // 支持买卖理论价格
                    rgreeks[IDX_ASK_THEO_PRICE] = BlackScholesCalculator.theoPrice(underlying, strike, time,
                            interest, askVol, 0D, putOrCall.value());
                }
            } else {
                rgreeks[IDX_ASK_THEO_PRICE] = 0D;
            }

            // 计算Greeks
            double midVol = volAry[PricingPriceType.MID.ordinal()][putOrCall.value()];
            // The mid volatility is stored even when negative; in that case setGreeksNaN then
            // clears the Greeks and the mid theo but keeps the bid and ask theo prices.
            rgreeks[VOL_MID] = midVol;
            if (midVol >= 0) {
                rgreeks[IDX_DELTA] = BlackScholesCalculator.delta(underlying, strike, time, interest, midVol, 0D,
                        putOrCall.value());
                rgreeks[IDX_GAMMA] = BlackScholesCalculator.gamma(underlying, strike, time, interest, midVol, 0D);
                rgreeks[IDX_VEGA] = BlackScholesCalculator.vega(underlying, strike, time, interest, midVol, 0D);
                rgreeks[IDX_THETA] = BlackScholesCalculator.theta(underlying, strike, time, interest, midVol, 0D, putOrCall.value());
                rgreeks[IDX_RHO] = BlackScholesCalculator.rho(underlying, strike, time, interest, midVol, 0D, putOrCall.value());
                // The mid theo reuses an earlier side's price when its volatility matches, again
                // because all three share one underlying price here.
                if (midVol == bidVol) {
                    rgreeks[IDX_MID_THEO_PRICE] = rgreeks[IDX_BID_THEO_PRICE];
                } else if (midVol == askVol) {
                    rgreeks[IDX_MID_THEO_PRICE] = rgreeks[IDX_ASK_THEO_PRICE];
                } else {
                    rgreeks[IDX_MID_THEO_PRICE] = BlackScholesCalculator.theoPrice(underlying, strike, time, interest, midVol, 0D,
                            putOrCall.value());
                }
                rgreeks[UNDERLYING_MID_PRICE] = underlying;
                rgreeks[INTEREST] = interest;
            } else {
                setGreeksNaN(rgreeks);
            }
        }
    }

    /**
     * 重置greeks并填充理论价格为NAN
     *
     * @param rgreeks greeks数组
     */
    private void setGreeksAndTheoPxNan(double[] rgreeks) {
        rgreeks[IDX_BID_THEO_PRICE] = Double.NaN;
        rgreeks[IDX_ASK_THEO_PRICE] = Double.NaN;
        rgreeks[IDX_DELTA] = Double.NaN;
        rgreeks[IDX_GAMMA] = Double.NaN;
        rgreeks[IDX_VEGA] = Double.NaN;
        rgreeks[IDX_THETA] = Double.NaN;
        rgreeks[IDX_RHO] = Double.NaN;
        rgreeks[IDX_MID_THEO_PRICE] = Double.NaN;
        rgreeks[UNDERLYING_MID_PRICE] = Double.NaN;
        rgreeks[VOL_MID] = Double.NaN;
        rgreeks[INTEREST] = Double.NaN;
    }

    /**
     * 重置greeks为NAN，保留买卖理论价格
     *
     * @param rgreeks greeks数组
     */
    private void setGreeksNaN(double[] rgreeks) {
        rgreeks[IDX_DELTA] = Double.NaN;
        rgreeks[IDX_GAMMA] = Double.NaN;
        rgreeks[IDX_VEGA] = Double.NaN;
        rgreeks[IDX_THETA] = Double.NaN;
        rgreeks[IDX_RHO] = Double.NaN;
        rgreeks[UNDERLYING_MID_PRICE] = Double.NaN;
        rgreeks[VOL_MID] = Double.NaN;
        rgreeks[INTEREST] = Double.NaN;
        rgreeks[IDX_MID_THEO_PRICE] = Double.NaN;
    }

    /**
     * Builds a key such as "QUOTE-<put-or-call value>-2500000" for strike 2.5. The strike is
     * truncated to millionths, the same scale as the volatility table keys.
     */
    private static String getGreeksCacheKey(VolatilityType volatilityType, PutOrCall putOrCall, double strike) {
        return volatilityType.name() + LOCK_JOIN + putOrCall.value() + LOCK_JOIN + (long) (strike * PRICE_MULTIPLE);
    }

    /**
     * No-trade entry point for a pc contract price move. One pool task loops over every no-trade
     * user priced from the contract; because the catch sits outside the loop, an exception for one
     * user ends the pass for the users after it.
     */
    public void onUnderlyingPriceCalculationTheoPrice(int pricingUnderlyingUniqueProdId) {
        noTradeTheoPriceCalculationExecutor.execute(() -> {
            try {
                for (Map.Entry<Integer, Map<Integer, Map<Integer, Set<Integer>>>> entry : PRODUCT_PRICING_MAPPING.entrySet()) {
                    Integer userId = entry.getKey();
                    if (!entry.getValue().containsKey(pricingUnderlyingUniqueProdId)) {
                        continue;
                    }
                    onUnderlyingPriceCalculationTheoPrice(userId, pricingUnderlyingUniqueProdId);
                }
            } catch (Exception e) {
                logger.error("onUnderlyingPriceCalculationTheoPrice", e);
            }
        });
    }

    /**
     * Unlike the trading side, this takes no lock and keeps no cache or last price, so each call
     * prices every option again from the current book.
     */
    private void onUnderlyingPriceCalculationTheoPrice(int userId, int pricingUnderlyingUniqueProdId) {
        Map<Integer, Set<Integer>> productSet = PRODUCT_PRICING_MAPPING.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .get(pricingUnderlyingUniqueProdId);
        if (CollectionUtils.isEmpty(productSet)) {
            return;
        }
        doUnderlyingPriceCalculationTheoPrice(userId, pricingUnderlyingUniqueProdId, productSet);
    }

    private void doUnderlyingPriceCalculationTheoPrice(int userId, int pricingUnderlyingUniqueProdId, Map<Integer, Set<Integer>> productSet) {
        double[] priceTopOfBook = StaticMarketDataManager.getTopOfBook(pricingUnderlyingUniqueProdId);
        // The instrument fetched here is the pc contract; getCallBidAndPutAsk uses its tick size
        // for the rounding.
        ProductDataDto pricing = InstrumentManager.getInstrument(pricingUnderlyingUniqueProdId);
        for (Map.Entry<Integer, Set<Integer>> entry : productSet.entrySet()) {
            int underlyingUniqueProdId = entry.getKey();
            for (int month : entry.getValue()) {
                ProductDataDto underlying = InstrumentManager.getInstrument(underlyingUniqueProdId);
                if (underlying == null) {
                    continue;
                }
                PricingDto pricingDto = PRICING_PRODUCT_MAPPING.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(underlyingUniqueProdId, k -> new ConcurrentHashMap<>())
                        .get(month);
                if (pricingDto == null) {
                    continue;
                }
                // The same book is shared by all months, but rounding depends on each month's
                // pmTick and pcOffset.
                long[] price = getCallBidAndPutAsk(priceTopOfBook, pricingDto, pricing);
                // 弱关联合约价格（带价差和乘数）
                double callBidAndPutAsk = price[0] / (double) PRICE_MULTIPLE * pricingDto.getPcWeight() + pricingDto.getPcSpread();
                double callAskAndPutBid = price[1] / (double) PRICE_MULTIPLE * pricingDto.getPcWeight() + pricingDto.getPcSpread();
                double midPrice = price[2] / (double) PRICE_MULTIPLE * pricingDto.getPcWeight() + pricingDto.getPcSpread();

                // Both tables are fetched once per month; a missing table yields all-NaN results
                // for that type.
                Map<Long, double[][]> volQuoteMap = volatilityManager.getTheoVolMap(underlyingUniqueProdId, userId, month, VolatilityType.QUOTE);
                Map<Long, double[][]> volPosMap = volatilityManager.getTheoVolMap(underlyingUniqueProdId, userId, month, VolatilityType.POSITION);

                List<ProductDataDto> productDataDtos = InstrumentManager.getInstrumentByUnderlyingAndMonth(underlying.getProductId(), month);
                if (CollectionUtils.isEmpty(productDataDtos)) {
                    continue;
                }
                for (ProductDataDto option : productDataDtos) {
                    double[] quoteGreeks = calculationGreeks(month, pricingDto.getInterestRate(), option.getStrikePrice(),
                            PutOrCall.get((short) option.getPutOrCall()), volQuoteMap, callBidAndPutAsk, callAskAndPutBid, midPrice);

                    double[] posGreeks = calculationGreeks(month, pricingDto.getInterestRate(), option.getStrikePrice(),
                            PutOrCall.get((short) option.getPutOrCall()), volPosMap, callBidAndPutAsk, callAskAndPutBid, midPrice);

                    // Each option produces a QUOTE result and then a POSITION result.
                    sendGreeks(option, userId, quoteGreeks, VolatilityType.QUOTE);
                    sendGreeks(option, userId, posGreeks, VolatilityType.POSITION);
                }
            }

        }
    }

    /**
     * Returns an 11-slot array that is all NaN when the table is empty or has no entry for the
     * strike's scaled value; otherwise doCalculationGreeks fills it and returns the same array.
     */
    private double[] calculationGreeks(int month, double interest, double strike, PutOrCall putOrCall, Map<Long, double[][]> volMap,
                                       double callBidAndPutAsk, double callAskAndPutBid, double midPrice) {
        // Uses the same 365-day basis and trading day as the cached path.
        double t = DateUtil.calDay(365, Utils.getTradingDay(), month);
        double[] quoteGreeks = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        if (!CollectionUtils.isEmpty(volMap)) {
            double[][] quoteVol = volMap.get((long) (strike * PRICE_MULTIPLE));
            if (quoteVol != null && quoteVol.length != 0) {
                return doCalculationGreeks(quoteGreeks, strike, t, interest, quoteVol, putOrCall, callBidAndPutAsk, callAskAndPutBid,
                        midPrice);
            }

        }
        return quoteGreeks;
    }

    /**
     * Here each side has its own underlying price, unlike the cached path. Bid theo uses the bid
     * price with bid vol, ask theo the ask price with ask vol, and the Greeks and mid theo use the
     * mid price with mid vol.
     */
    private double[] doCalculationGreeks(double[] rgreeks, double strike, double t, double interest, double[][] volAry,
                                         PutOrCall putOrCall, double callBidAndPutAsk, double callAskAndPutBid,
                                         double midPrice) {
        double bid;
        double ask;
        // The swap mirrors the put handling when publishing: a put's bid is priced at the higher,
        // ask-side underlying price.
        if (putOrCall == PutOrCall.CALL) {
            bid = callBidAndPutAsk;
            ask = callAskAndPutBid;
        } else {
            bid = callAskAndPutBid;
            ask = callBidAndPutAsk;
        }
        double bidVol = volAry[PricingPriceType.BID.ordinal()][putOrCall.value()];
        double askVol = volAry[PricingPriceType.ASK.ordinal()][putOrCall.value()];
        double midVol = volAry[PricingPriceType.MID.ordinal()][putOrCall.value()];
        if (bidVol >= 0) {
            // 支持买卖理论价格
            rgreeks[IDX_BID_THEO_PRICE] = BlackScholesCalculator.theoPrice(bid, strike, t, interest, bidVol,
                    0D, putOrCall.value());
        } else {
            rgreeks[IDX_BID_THEO_PRICE] = 0D;
        }
        if (askVol >= 0) {
            // Reuse needs both the volatility and the price to match, since here the two sides can
            // differ in either.
            if (bidVol == askVol && bid == ask) {
                rgreeks[IDX_ASK_THEO_PRICE] = rgreeks[IDX_BID_THEO_PRICE];
            } else {
                // 支持买卖理论价格
                rgreeks[IDX_ASK_THEO_PRICE] = BlackScholesCalculator.theoPrice(ask, strike, t, interest,
                        askVol, 0D, putOrCall.value());
            }
        } else {
            rgreeks[IDX_ASK_THEO_PRICE] = 0D;
        }

        rgreeks[VOL_MID] = midVol;
        // With a negative mid vol the Greeks and the mid theo become NaN, while the bid and ask
        // theo prices computed above stay.
        if (midVol >= 0) {
            rgreeks[IDX_DELTA] = BlackScholesCalculator.delta(midPrice, strike, t, interest, midVol,
                    0D, putOrCall.value());
            rgreeks[IDX_GAMMA] = BlackScholesCalculator.gamma(midPrice, strike, t, interest, midVol, 0D);
            rgreeks[IDX_VEGA] = BlackScholesCalculator.vega(midPrice, strike, t, interest, midVol, 0D);
            rgreeks[IDX_THETA] = BlackScholesCalculator.theta(midPrice, strike, t, interest, midVol,
                    0D, putOrCall.value());
            rgreeks[IDX_RHO] = BlackScholesCalculator.rho(midPrice, strike, t, interest, midVol, 0D,
                    putOrCall.value());

            // The mid theo is copied from a side only when that side's volatility and price both
            // equal the mid's; otherwise it is computed.
            if (midVol == bidVol && midPrice == bid) {
                rgreeks[IDX_MID_THEO_PRICE] = rgreeks[IDX_BID_THEO_PRICE];
            } else if (midVol == askVol && midPrice == ask) {
                rgreeks[IDX_MID_THEO_PRICE] = rgreeks[IDX_ASK_THEO_PRICE];
            } else {
                rgreeks[IDX_MID_THEO_PRICE] = BlackScholesCalculator.theoPrice(midPrice, strike, t, interest,
                        midVol, 0D, putOrCall.value());
            }
            rgreeks[UNDERLYING_MID_PRICE] = midPrice;
            rgreeks[INTEREST] = interest;
        } else {
            setGreeksNaN(rgreeks);
        }
        return rgreeks;
    }
}
