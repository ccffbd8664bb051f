/*
 * Keeps a per-user cache of option implied volatilities, each derived from a pricing contract's
 * quote scaled by that user's weight and spread. init loads the IVM pricing settings into three
 * lookup maps. pricingParamChange applies one encoded update, drops the stale parameter key and
 * its cached vols, and triggers a recalculation. changeTopOfBook recalculates when a future or
 * option quote moves, and getVol reads the results. The interest rate, weight and spread are
 * multiplied by PRICE_MULTIPLE and truncated to int. Joined with the offset by commas, they form
 * the parameter string; a cache key is the pricing contract's unique product id, a comma and that
 * string.
 */
package com.dalvadex.common.service.manager;

import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_BID_PRICE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_ASK_PRICE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_LAST_PRICE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_BID_SIZE;
import static com.dalvadex.common.service.manager.StaticMarketDataManager.IDX_ASK_SIZE;

import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.PricingParamDecoder;
import com.dalvadex.common.messages.PutOrCall;
import com.dalvadex.common.model.constant.PricingType;
import com.dalvadex.common.model.dto.PricingDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.pricing.BlackScholesCalculator;
import com.dalvadex.common.pricing.DateUtil;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.util.NumberUtil;
import com.dalvadex.common.util.Utils;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.agrona.concurrent.UnsafeBuffer;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ImplVolatilityManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImplVolatilityManager.class);
    //concat : interest rate, weight, spread, pcOffset
    public static final String PRICING_CONCAT = ",";
    // userId, contract, pricing contract, pricing concat
    private static final Map<Integer, Map<String, Map<Integer, Set<String>>>> PRICING_PRODUCT_MAPPING = new HashMap<>();
    //pricing contract uniqueProdId, contracts
    private static final Map<Integer, Set<String>> PRODUCT_PRICING_MAPPING = new HashMap<>();
    // userId, option uniqueProdId, pricing contract uniqueProdId + concat, implied vols
    private static final Map<Integer, Map<Integer, Map<String, double[]>>> VOL_CACHE = new ConcurrentHashMap<>();
    /**
     * One shared array is returned for every miss. Its six NaNs match the result layout of
     * doCalculationImpliedVol.
     */
    private static final double[] NULL_VAL_VOL = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};
    // userId: contract, pricingDto;
    private static final Int2ObjectMap<Map<String, PricingDto>> USERID_PRICING = new Int2ObjectArrayMap<>();

    /**
     * Scales the rate, weight and spread to ints for the keys; for example, a rate of 0.0325
     * becomes 325, and the int cast truncates any finer digits.
     */
    public static final int PRICE_MULTIPLE = 10000;

    /**
     * The pricing is found through the option's underlying2, which serves as the contract key, and
     * the cache key is rebuilt from its current parameters. A non-positive user id, an unknown or
     * non-option product, a missing pricing or a missing cache entry all return NULL_VAL_VOL.
     */
    public static double[] getVol(int productId, int userId) {
        if (userId <= 0) {
            return NULL_VAL_VOL;
        }
        ProductDataDto productDataDto = InstrumentManager.getInstrument(productId);
        if (productDataDto == null || !productDataDto.isOption()) {
            return NULL_VAL_VOL;
        }
        // For a user with no pricing, computeIfAbsent leaves an empty map behind, as the VOL_CACHE
        // lookups below do.
        PricingDto pricingDto = USERID_PRICING.computeIfAbsent(userId, k -> new HashMap<>()).get(productDataDto.getUnderlying2());
        if (pricingDto == null) {
            return NULL_VAL_VOL;
        }

        int interest = (int) (pricingDto.getInterestRate() * PRICE_MULTIPLE);
        int pcWeight = (int) (pricingDto.getPcWeight() * PRICE_MULTIPLE);
        int pcSpread = (int) (pricingDto.getPcSpread() * PRICE_MULTIPLE);
        int pcOffset = pricingDto.getPcOffset();

        // A pricing contract id of 501, a rate of 325, a weight of 10000, a spread of 0 and an
        // offset of 2 give the key "501,325,10000,0,2".
        double[] vol = VOL_CACHE.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).
                computeIfAbsent(productId, k -> new ConcurrentHashMap<>())
                .get(pricingDto.getPcContractUniqueProdId() + PRICING_CONCAT + interest + PRICING_CONCAT + pcWeight + PRICING_CONCAT + pcSpread + PRICING_CONCAT + pcOffset);
        return  vol != null ? vol : NULL_VAL_VOL;
    }

    public static Map<Integer, Map<Integer, Map<String, double[]>>> getVolCache() {
        return VOL_CACHE;
    }

    /**
     * Only IVM entries whose pricing contract is a known instrument are kept. No vols are computed
     * here; they appear after a later quote or parameter change.
     */
    public void init(List<PricingDto> pricingDtos) {
        LOGGER.info("ImplVolatilityManager init");
        for (PricingDto pricingDto : pricingDtos) {
            if (pricingDto.getType() != PricingType.IVM) {
                continue;
            }

            ProductDataDto pcContract = InstrumentManager.getInstrument(pricingDto.getPcContract());
            if (pcContract == null) {
                continue;
            }

            int interest = (int) (pricingDto.getInterestRate() * PRICE_MULTIPLE);
            int pcWeight = (int) (pricingDto.getPcWeight() * PRICE_MULTIPLE);
            int pcSpread = (int) (pricingDto.getPcSpread() * PRICE_MULTIPLE);
            int pcOffset = pricingDto.getPcOffset();
            pricingDto.setPcContractUniqueProdId(pcContract.getUniqueProdId());
            // Keyed by contract, so a later entry for the same user and contract replaces the
            // earlier one here, while both parameter strings stay in PRICING_PRODUCT_MAPPING.
            USERID_PRICING.computeIfAbsent(pricingDto.getUserId(), k -> new HashMap<>()).put(pricingDto.getContract(), pricingDto);
            PRICING_PRODUCT_MAPPING.computeIfAbsent(pricingDto.getUserId(), k -> new HashMap<>())
                    .computeIfAbsent(pricingDto.getContract(), k -> new HashMap<>())
                    .computeIfAbsent(pcContract.getUniqueProdId(), k -> new HashSet<>())
                    .add(interest + PRICING_CONCAT + pcWeight + PRICING_CONCAT + pcSpread + PRICING_CONCAT + pcOffset);
            // This reverse index lets a quote on the pricing contract find the contracts priced
            // from it.
            PRODUCT_PRICING_MAPPING.computeIfAbsent(pcContract.getUniqueProdId(), k -> new HashSet<>())
                    .add(pricingDto.getContract());
        }
    }


    /**
     * The header decoder is read at offset 0, and the body decoder starts right after it, using
     * the block length and version that the header carries.
     */
    public void pricingParamChange(byte[] data) {
        UnsafeBuffer unsafeBuffer = new UnsafeBuffer(data);

        MessageHeaderDecoder messageHeaderDecoder = new MessageHeaderDecoder();
        messageHeaderDecoder.wrap(unsafeBuffer, 0);

        PricingParamDecoder paramDecoder = new PricingParamDecoder();
        paramDecoder.wrap(unsafeBuffer, messageHeaderDecoder.encodedLength(), messageHeaderDecoder.blockLength(), messageHeaderDecoder.version());
        // Messages whose type is not IVM are ignored.
        if (!paramDecoder.type().equals(PricingType.IVM.name())) {
            return;
        }

        ProductDataDto pcContract = InstrumentManager.getInstrument(paramDecoder.pcContract());
        if (pcContract == null) {
            return;
        }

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
        pricingDto.setPcOffset(paramDecoder.pcOffset());
        pricingDto.setPmTick(paramDecoder.pmTick());
        pricingDto.setPcContractUniqueProdId(pcContract.getUniqueProdId());


        // The previous pricing is captured before it is replaced, so its key can be compared with
        // the new one below.
        PricingDto oldPricingDto = USERID_PRICING.computeIfAbsent(pricingDto.getUserId(), k -> new HashMap<>()).get(pricingDto.getContract());

        String oldKey = null;
        if (oldPricingDto != null) {
            oldKey = (int) (oldPricingDto.getInterestRate() * PRICE_MULTIPLE) + PRICING_CONCAT
                    + (int) (oldPricingDto.getPcWeight() * PRICE_MULTIPLE) + PRICING_CONCAT
                    + (int) (oldPricingDto.getPcSpread() * PRICE_MULTIPLE) + PRICING_CONCAT
                    + oldPricingDto.getPcOffset();
        }

        USERID_PRICING.computeIfAbsent(pricingDto.getUserId(), k -> new HashMap<>()).put(pricingDto.getContract(), pricingDto);


        // Built the same way as oldKey, so equal parameters give equal strings.
        String newKey = (int) (pricingDto.getInterestRate() * PRICE_MULTIPLE) + PRICING_CONCAT
                + (int) (pricingDto.getPcWeight() * PRICE_MULTIPLE)+ PRICING_CONCAT
                + (int) (pricingDto.getPcSpread() * PRICE_MULTIPLE)  + PRICING_CONCAT
                + pricingDto.getPcOffset();

        // The parameter set for this user, contract and new pricing contract, created if absent.
        Set<String> pricingParam = PRICING_PRODUCT_MAPPING
                .computeIfAbsent(pricingDto.getUserId(), k -> new HashMap<>())
                .computeIfAbsent(pricingDto.getContract(), k -> new HashMap<>())
                .computeIfAbsent(pcContract.getUniqueProdId(), k -> new HashSet<>());

        PRODUCT_PRICING_MAPPING.computeIfAbsent(pcContract.getUniqueProdId(), k -> new HashSet<>())
                .add(pricingDto.getContract());

        // The stale key and its cached vols are dropped only if no remaining pricing entry for
        // this user and contract still encodes the same parameters on the same pricing contract.
        if (oldKey != null && !(oldKey.equals(newKey) && oldPricingDto.getPcContractUniqueProdId() == pcContract.getUniqueProdId())) {
            boolean isRemoveOldPricing = true;
            for (PricingDto pricing : USERID_PRICING.get(pricingDto.getUserId()).values()) {
                if (!pricing.getContract().equals(pricingDto.getContract())) {
                    continue;
                }
                String nowKey = (int) (pricing.getInterestRate() * PRICE_MULTIPLE) + PRICING_CONCAT
                        + (int) (pricing.getPcWeight() * PRICE_MULTIPLE) + PRICING_CONCAT
                        + (int) (pricing.getPcSpread() * PRICE_MULTIPLE) + PRICING_CONCAT
                        + pricing.getPcOffset();
                if (oldKey.equals(nowKey) && pricing.getPcContractUniqueProdId() == oldPricingDto.getPcContractUniqueProdId()) {
                    isRemoveOldPricing = false;
                    break;
                }
            }

            if (isRemoveOldPricing) {
                // The old key is removed from the set under the old pricing contract, which can
                // differ from the new one.
                PRICING_PRODUCT_MAPPING.get(pricingDto.getUserId()).get(pricingDto.getContract())
                        .get(oldPricingDto.getPcContractUniqueProdId()).remove(oldKey);
                List<ProductDataDto> optionList = InstrumentManager.getOptions2(pricingDto.getContract());
                for (ProductDataDto option : optionList) {
                    Map<String, double[]> volCache = VOL_CACHE.computeIfAbsent(pricingDto.getUserId(), k -> new ConcurrentHashMap<>()).get(option.getUniqueProdId());
                    if (CollectionUtils.isEmpty(volCache)) {
                        continue;
                    }
                    // Cache entries are keyed by their pricing contract, so the removal targets the
                    // old pricing contract's prefix.
                    volCache.remove(oldPricingDto.getPcContractUniqueProdId() + PRICING_CONCAT + oldKey);
                }
            }
        }

        // add returns true only when newKey was not already in the set. Resending identical
        // parameters therefore skips the recalculation, although the hook below still runs.
        boolean reCalculationImpliedVol = pricingParam.add(newKey);

        if (reCalculationImpliedVol) {
            // The recalculation is limited to this contract's options.
            onPricingProductPriceChange(pricingDto.getPcContractUniqueProdId(), pricingDto.getContract());
        }

        onPricingParamChange(reCalculationImpliedVol, pricingDto);
    }


    /**
     * Does nothing here; it receives the new pricing and whether its vols were recalculated.
     */
    public void onPricingParamChange(boolean reCalculationImpliedVol, PricingDto ivmPricingDto) {

    }
    /**
     * A future's quote recalculates the options of every contract priced from it, an option's
     * quote recalculates that option alone, and other products are ignored.
     */
    public void changeTopOfBook(int productId) {
        ProductDataDto productDataDto = InstrumentManager.getInstrument(productId);
        if (productDataDto == null) {
            return;
        }

        if (productDataDto.isFuture()) {
            onPricingProductPriceChange(productId, null);
        } else if (productDataDto.isOption()) {
            calculationImpliedVol(productId);
        }
    }

    /**
     * A null or empty contract means every contract mapped to the pricing contract.
     */
    private void onPricingProductPriceChange(int pcContract, String contract) {

        Set<String> contracts = PRODUCT_PRICING_MAPPING.get(pcContract);
        if (CollectionUtils.isEmpty(contracts)){
            return;
        }

        for (String contractName : contracts) {

            if (!StringUtils.isEmpty(contract) && !contract.equals(contractName)) {
                continue;
            }
            List<ProductDataDto> optionSet = InstrumentManager.getOptions2(contractName);
            if (CollectionUtils.isEmpty(optionSet)){
                continue;
            }

            for (ProductDataDto option : optionSet) {
                calculationImpliedVol(option.getUniqueProdId());
            }
        }
    }

    /**
     * For each user with a pricing for this option's underlying2, every pricing contract and every
     * parameter string under it yields one computed array, stored in VOL_CACHE.
     */
    private void calculationImpliedVol(int uniqueProdId) {
        ProductDataDto productDataDto = InstrumentManager.getInstrument(uniqueProdId);

        for (Map.Entry<Integer, Map<String, Map<Integer, Set<String>>>> entry : PRICING_PRODUCT_MAPPING.entrySet()) {
            Map<Integer, Set<String>> pricingSetMap = entry.getValue().get(productDataDto.getUnderlying2());

            if (pricingSetMap == null || pricingSetMap.isEmpty()) {
                continue;
            }

            for (Map.Entry<Integer, Set<String>> pcEntry : pricingSetMap.entrySet()) {
                for (String pricingStr : pcEntry.getValue()) {
                    // The four parts are the interest rate, weight and spread (all scaled) and the
                    // offset, in the order they were joined.
                    String[] param = pricingStr.split(PRICING_CONCAT);
                    double[] impliedVol = doCalculationImpliedVol(productDataDto, pcEntry.getKey(), Integer.parseInt(param[0]),
                            Integer.parseInt(param[1]), Integer.parseInt(param[2]), Integer.parseInt(param[3]));

                    // The stored key is the pricing contract id, a comma and the parameter string,
                    // which is the format getVol rebuilds.
                    VOL_CACHE.computeIfAbsent(entry.getKey(), k -> new ConcurrentHashMap<>())
                            .computeIfAbsent(uniqueProdId, k -> new ConcurrentHashMap<>())
                            .put(pcEntry.getKey() + PRICING_CONCAT + pricingStr, impliedVol);
                }
            }
        }
    }

    // 1. impliedVolBid 2. impliedVolAsk 3. impliedVol 4. impliedVolLast 5. pricing contract bid 6. pricing contract ask
    private double[] doCalculationImpliedVol(ProductDataDto productDataDto, int pcContractUniqueProdId, int interestRate, int pcWeight, int pcSpread, int pcOffset) {

        // Undoes the scaling; for example, 325 becomes 0.0325.
        double interestRateD = interestRate / (double) ImplVolatilityManager.PRICE_MULTIPLE;
        double pcWeightD = pcWeight / (double) ImplVolatilityManager.PRICE_MULTIPLE;
        double pcSpreadD = pcSpread / (double) ImplVolatilityManager.PRICE_MULTIPLE;

        int putOrCall = productDataDto.getPutOrCall();
        int uniqueProdId = productDataDto.getUniqueProdId();

        double strike = productDataDto.getStrikePrice();
        double[] result = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};

        ProductDataDto pcContract = InstrumentManager.getInstrument(pcContractUniqueProdId);
        if (pcContract == null) {
            return result;
        }

        double pcContractTick = pcContract.getTickSize();
        double[] priceTopOfBook = StaticMarketDataManager.getTopOfBook(pcContractUniqueProdId);

        double pricingBid = 0;
        double pricingAsk = 0;
        // The pricing price is the pricing contract's price times the weight plus the spread,
        // floored to 4 decimals; a last price of 100.0 with a weight of 1.0 and a spread of 0.5
        // gives 100.5.
        double pricingLast = NumberUtil.floor(priceTopOfBook[IDX_LAST_PRICE] * pcWeightD + pcSpreadD,4);

        int bidSize = (int) priceTopOfBook[IDX_BID_SIZE];
        int askSize = (int) priceTopOfBook[IDX_ASK_SIZE];

        // A bid comes from the bid side only when bid size is positive. Otherwise, with a positive
        // offset, it is the ask less offset ticks; an ask of 100, a weight of 1, a spread of 0, an
        // offset of 2 and a tick of 0.2 give 99.6. If neither holds, it stays 0, which the checks
        // below treat as missing.
        if (bidSize > 0) {
            pricingBid = NumberUtil.floor(priceTopOfBook[IDX_BID_PRICE] * pcWeightD + pcSpreadD,4);
        } else if (askSize > 0 && pcOffset > 0) {
            pricingBid = NumberUtil.floor(priceTopOfBook[IDX_ASK_PRICE] * pcWeightD + pcSpreadD - (pcOffset * pcContractTick),4);
        }
        // The ask mirrors the bid, adding offset ticks to the bid when there is no ask size.
        if (askSize > 0) {
            pricingAsk = NumberUtil.floor(priceTopOfBook[IDX_ASK_PRICE] * pcWeightD + pcSpreadD,4);
        } else if (bidSize > 0 && pcOffset > 0) {
            pricingAsk = NumberUtil.floor(priceTopOfBook[IDX_BID_PRICE] * pcWeightD + pcSpreadD + (pcOffset * pcContractTick),4);
        }
        double[] prodTopOfBook = StaticMarketDataManager.getTopOfBook(uniqueProdId);

        double priceBid = NumberUtil.floor(prodTopOfBook[IDX_BID_PRICE],4);
        double priceAsk = NumberUtil.floor(prodTopOfBook[IDX_ASK_PRICE],4);
        double priceLast = NumberUtil.floor(prodTopOfBook[IDX_LAST_PRICE],4);

        double pcBid = pricingBid;
        double pcAsk = pricingAsk;

        // A put's value falls as the underlying rises, so for puts the option's bid is paired with
        // the pricing ask and its ask with the pricing bid.
        if (putOrCall == PutOrCall.PUT.value()) {
            pcBid = pricingAsk;
            pcAsk = pricingBid;
        }

        // Time to maturity runs from the trading day to the option's maturity on a 365-day basis.
        double t = DateUtil.calDay(365, Utils.getTradingDay(), productDataDto.getMaturityDate());
        if (pcBid > 0 && priceBid > 0) {
            result[0] = BlackScholesCalculator.impliedVol(pcBid, strike, t, interestRateD, 0d, priceBid, (short) putOrCall);
        }

        if (pcAsk > 0 && priceAsk > 0) {
            result[1] = BlackScholesCalculator.impliedVol(pcAsk, strike, t, interestRateD, 0d, priceAsk, (short) putOrCall);
        }

        // NaN > 0 is false, so a missing side is excluded. Bid and ask vols of 0.20 and 0.24 give
        // 0.22; if only one side is positive, it is used alone.
        if (result[0] > 0 && result[1] > 0) {
            result[2] = (result[0] + result[1]) / 2;
        } else if (result[0] > 0) {
            result[2] = result[0];
        } else if (result[1] > 0) {
            result[2] = result[1];
        }

        if (pricingLast > 0 && priceLast > 0){
            result[3] = BlackScholesCalculator.impliedVol(pricingLast, strike, t, interestRateD, 0d, priceLast, (short) putOrCall);
        }

        // These two slots hold the pricing contract's raw bid and ask, without weight, spread or
        // offset applied.
        result[4] = priceTopOfBook[IDX_BID_PRICE];
        result[5] = priceTopOfBook[IDX_ASK_PRICE];

        return result;
    }

}
