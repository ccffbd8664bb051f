/*
 * Holds one pricing record as a mutable bean; Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString from the fields below, and copy() builds a separate instance
 * through those accessors.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.PricingPriceType;
import com.dalvadex.common.model.constant.PricingType;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class PricingDto implements Serializable {

    private int id;
    private int userId;
    private PricingType type;
    private String exchange;
    private String underlying;
    private String contract;
    private int expiration;
    private double interestRate;
    private String pcExchange;
    private String pcUnderlying;
    private double pcWeight;
    private String pcContract;
    private int pcContractUniqueProdId;
    private double pcSpread;
    private int pcOffset;
    private int pmTick;
    private PricingPriceType callPriceType;
    private PricingPriceType putPriceType;
    private PricingPriceType pcCallPriceType;
    private PricingPriceType pcPutPriceType;
    private String volSettingAndOffset;
    private Date updateTime;

    /**
     * Sets each of the declared fields, so a newly added field must be copied here too or the copy
     * keeps its default. updateTime is passed as the same Date object, so mutating that Date
     * through one instance shows in the other.
     */
    public PricingDto copy() {
        PricingDto copy = new PricingDto();
        copy.setId(getId());
        copy.setUserId(getUserId());
        copy.setType(getType());
        copy.setExchange(getExchange());
        copy.setUnderlying(getUnderlying());
        copy.setContract(getContract());
        copy.setExpiration(getExpiration());
        copy.setInterestRate(getInterestRate());
        copy.setPcExchange(getPcExchange());
        copy.setPcUnderlying(getPcUnderlying());
        copy.setPcWeight(getPcWeight());
        copy.setPcContract(getPcContract());
        copy.setPcContractUniqueProdId(getPcContractUniqueProdId());
        copy.setPcSpread(getPcSpread());
        copy.setPcOffset(getPcOffset());
        copy.setCallPriceType(getCallPriceType());
        copy.setPutPriceType(getPutPriceType());
        copy.setPcCallPriceType(getPcCallPriceType());
        copy.setPcPutPriceType(getPcPutPriceType());
        copy.setVolSettingAndOffset(getVolSettingAndOffset());
        copy.setPmTick(getPmTick());
        copy.setUpdateTime(getUpdateTime());
        return copy;
    }

}
