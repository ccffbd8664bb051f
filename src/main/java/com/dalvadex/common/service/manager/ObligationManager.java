/*
 * Keeps a static in-memory registry of market-making obligations, keyed by exchange, then
 * underlying, then profile. Each obligation's JSON text is parsed into a list of price bands whose
 * type depends on the exchange. Callers register records with load and drop them with remove.
 * Lookups pick the first band whose range holds a price, with the lower bound inclusive and the
 * upper bound exclusive, and read a spread limit, a band, or a minimum volume from it. A static
 * initializer also builds per-class name and Field tables for the primitive fields of the DTO and
 * band types.
 */
package com.dalvadex.common.service.manager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalvadex.common.constants.ContractPeriodType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.model.constant.ExchangeConstants;
import com.dalvadex.common.model.dto.MarketMarkingObligationDto;
import com.dalvadex.common.model.dto.obligation.BaseObligationOption;
import com.dalvadex.common.model.dto.obligation.ObligationCffexOption;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

@Component
public class ObligationManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObligationManager.class);

    //交易所 -> 品种 -> profile
    private static final Map<MicCode, Map<String, Map<String, MarketMarkingObligationDto>>> OBLIGATION_PRICE_DIFF = new HashMap<>();
    /**
     * It ignores unknown JSON properties, so obligation text carrying extra keys still parses into
     * the band classes.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Filled once in the static block with the DTO's primitive field names, in the order
     * reflection visits them.
     */
    public static List<String> FIXED_PARAMS = new ArrayList<>();
    public static Map<String, Field> FIXED_FIELDS = new HashMap<>();

    /**
     * Keyed by band class, either ObligationCffexOption or BaseObligationOption, matching what
     * micCode2OptionClass returns.
     */
    public static Map<Class, List<String>> CHANGED_PARAMS = new HashMap<>();
    public static Map<Class, Map<String, Field>> CHANGED_FIELDS = new HashMap<>();

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // doWithFields also walks superclass fields, so inherited primitive fields are included as
        // well. setAccessible lets callers read private values through the stored Field objects.
        ReflectionUtils.doWithFields(MarketMarkingObligationDto.class, field -> {
            field.setAccessible(true);
            if (field.getType().isPrimitive()) {
                FIXED_PARAMS.add(field.getName());
                FIXED_FIELDS.put(field.getName(), field);
            }
        });
        ReflectionUtils.doWithFields(ObligationCffexOption.class, field -> {
            field.setAccessible(true);
            if (field.getType().isPrimitive()) {
                CHANGED_PARAMS.computeIfAbsent(ObligationCffexOption.class, k -> new ArrayList<>()).add(field.getName());
                CHANGED_FIELDS.computeIfAbsent(ObligationCffexOption.class, k -> new HashMap<>()).put(field.getName(), field);
            }
        });
        ReflectionUtils.doWithFields(BaseObligationOption.class, field -> {
            field.setAccessible(true);
            if (field.getType().isPrimitive()) {
                CHANGED_PARAMS.computeIfAbsent(BaseObligationOption.class, k -> new ArrayList<>()).add(field.getName());
                CHANGED_FIELDS.computeIfAbsent(BaseObligationOption.class, k -> new HashMap<>()).put(field.getName(), field);
            }
        });
    }

    /**
     * Uses the same exchange-to-class mapping as load, so the result can index CHANGED_PARAMS and
     * CHANGED_FIELDS. Other exchanges give null.
     */
    public static Class micCode2OptionClass(MicCode micCode) {
        if (micCode == MicCode.CCFX) return ObligationCffexOption.class;
        if (micCode == MicCode.XSGE || micCode == MicCode.XZCE || micCode == MicCode.XDCE) return BaseObligationOption.class;
        return null;
    }

    public static void load(Iterable<MarketMarkingObligationDto> data) {
        for (MarketMarkingObligationDto obligationDto : data) {
            load(obligationDto);
        }
    }


    public static void load(MarketMarkingObligationDto obligationDto) {

        try {
            // The DTO's exchange string is turned into a MicCode. Any code other than the four
            // handled below makes the method return without storing anything.
            MicCode exchange = ExchangeConstants.EXCHANGE_MICCODE_ALL.get(obligationDto.getExchange());
            if (exchange == MicCode.CCFX) {
                // The parsed band list is set on the DTO before it is registered, and the lookup
                // methods later cast it back to the matching band type.
                obligationDto.setObligationExchangeOption(mapper.readValue(obligationDto.getObligation(), new TypeReference<List<ObligationCffexOption>>() {
                }));
            } else if (exchange == MicCode.XSGE || exchange == MicCode.XZCE || exchange == MicCode.XDCE) {
                obligationDto.setObligationExchangeOption(mapper.readValue(obligationDto.getObligation(), new TypeReference<List<BaseObligationOption>>() {
                }));
            } else {
                return;
            }

            // Creates the inner maps on first use for an exchange or underlying.
            OBLIGATION_PRICE_DIFF.computeIfAbsent(exchange, k -> new HashMap<>()).
                    computeIfAbsent(obligationDto.getUnderlying(), k -> new HashMap<>()).put(obligationDto.getProfile(), obligationDto);
        } catch (JsonProcessingException e) {
            LOGGER.error("load obligation error:", e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the exchange, underlying or profile has no entry. An empty inner map
     * counts as missing.
     */
    public static MarketMarkingObligationDto getObligation(MicCode micCode, String underlying, String profile) {
        Map<String, Map<String, MarketMarkingObligationDto>> exchangeMap = OBLIGATION_PRICE_DIFF.get(micCode);
        if (!CollectionUtils.isEmpty(exchangeMap)) {
            Map<String, MarketMarkingObligationDto> underlyingMap = exchangeMap.get(underlying);
            if (!CollectionUtils.isEmpty(underlyingMap)) {
                return underlyingMap.get(profile);
            }
        }
        return null;
    }

    public static Set<String> getObligationProfile(MicCode micCode, String underlying) {
        Map<String, Map<String, MarketMarkingObligationDto>> exchangeMap = OBLIGATION_PRICE_DIFF.get(micCode);
        if (!CollectionUtils.isEmpty(exchangeMap)) {
            Map<String, MarketMarkingObligationDto> underlyingMap = exchangeMap.get(underlying);
            if (!CollectionUtils.isEmpty(underlyingMap)) {
                // Returns the map's live key set rather than a copy, or null when nothing is
                // registered.
                return underlyingMap.keySet();
            }
        }
        return null;
    }

    /**
     * A missing obligation or a price with no matching band yields 0. For CCFX, the contract
     * period selects between the current and other spread columns. For the other three exchanges,
     * the RFQ flag selects the column pair.
     */
    public static double getMaxExchangeWidth(MicCode micCode, ContractPeriodType contractPeriodType, String underlying, double bidPx, boolean isRspRfq, String profile) {
        MarketMarkingObligationDto obligationDto = getObligation(micCode, underlying, profile);
        if (obligationDto == null) {
            return 0;
        }
        // NaN and negative prices are clamped to 0, so they fall into whichever band starts at 0.
        if (Double.isNaN(bidPx) || bidPx < 0) {
            bidPx = 0;
        }
        if (micCode == MicCode.CCFX) {
            List<ObligationCffexOption> obList = (List<ObligationCffexOption>) obligationDto.getObligationExchangeOption();
            if (contractPeriodType == ContractPeriodType.CURRENT_MONTH) {
                for (ObligationCffexOption ob : obList) {
                    if (bidPx >= ob.getPriceLowerLimit() && bidPx < ob.getPriceUpperLimit()) {
                        return ob.getCurrentMaxPriceSpread();
                    }
                }
            } else {
                for (ObligationCffexOption ob : obList) {
                    if (bidPx >= ob.getPriceLowerLimit() && bidPx < ob.getPriceUpperLimit()) {
                        return ob.getOtherMaxPriceSpread();
                    }
                }
            }
        }
        if (micCode == MicCode.XSGE || micCode == MicCode.XDCE || micCode == MicCode.XZCE) {
            List<BaseObligationOption> obList = (List<BaseObligationOption>) obligationDto.getObligationExchangeOption();
            if (isRspRfq) {
                for (BaseObligationOption ob : obList) {
                    if (bidPx >= ob.getPriceLowerLimit() && bidPx < ob.getPriceUpperLimit()) {
                        // Whichever is larger, the percentage of price or the fixed spread. For
                        // example, bidPx 10 with percent 0.02 and spread 0.5 gives max(0.2, 0.5) =
                        // 0.5.
                        return Math.max(bidPx * ob.getRfqMaxPricePercent(), ob.getRfqMaxPriceSpread());
                    }
                }
            } else {
                for (BaseObligationOption ob : obList) {
                    if (bidPx >= ob.getPriceLowerLimit() && bidPx < ob.getPriceUpperLimit()) {
                        return Math.max(bidPx * ob.getQuoteMaxPricePercent(), ob.getQuoteMaxPriceSpread());
                    }
                }
            }
        }
        // Also reached when a CCFX price fits no band, because the second exchange check does not
        // match CCFX.
        return 0;
    }


    /**
     * Returns the band object itself rather than a computed width, so callers can read any of its
     * limits. Gives null when there is no obligation or no band contains the price.
     */
    public static BaseObligationOption getBaseObligationOption(MicCode micCode,String underlying, String profile, double price, boolean isRspRfq){
        MarketMarkingObligationDto obligationDto = getObligation(micCode, underlying, profile);
        if (obligationDto == null) {
            return null;
        }
        if (Double.isNaN(price) || price < 0) {
            price = 0;
        }

        List<BaseObligationOption> obList;
        try{
            // Because the cast is unchecked, a list of ObligationCffexOption from a CCFX entry is
            // not caught here.
            obList= (List<BaseObligationOption>) obligationDto.getObligationExchangeOption();
        }catch (Exception e){
            LOGGER.error("getBaseObligationOption",e);
            return null;
        }

        // Both branches return the first band that contains the price, so the RFQ flag does not
        // change the result.
        if (isRspRfq) {
            for (BaseObligationOption ob : obList) {
                if (price >= ob.getPriceLowerLimit() && price < ob.getPriceUpperLimit()) {
                    return ob;
                }
            }
        } else {
            for (BaseObligationOption ob : obList) {
                if (price >= ob.getPriceLowerLimit() && price < ob.getPriceUpperLimit()) {
                    return ob;
                }
            }
        }
        return null;
    }

    public static int getMinOrderVolum(MicCode micCode, String underlying, boolean isRspRfq, String profile) {
        MarketMarkingObligationDto obligationDto = getObligation(micCode, underlying, profile);
        if (obligationDto == null) {
            // Falls back to a minimum of 1 lot when no obligation is registered.
            return 1;
        }
        if (isRspRfq) {
            return obligationDto.getRfqVolumeMin();
        } else {
            return obligationDto.getContinueVolumeMin();
        }
    }


    public static void remove(MicCode exchange, String underlying, String profile) {
        // computeIfAbsent leaves empty maps behind for unknown keys. getObligation and
        // getObligationProfile treat those empty maps the same as missing ones.
        OBLIGATION_PRICE_DIFF.computeIfAbsent(exchange, k -> new HashMap<>()).computeIfAbsent(underlying, k -> new HashMap<>()).remove(profile);
    }

}
