package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.DeltaSettingType;

import java.util.List;

import lombok.Data;

/**
 * A user's delta bands for one order source on one contract; the item list of that source's type
 * is the one filled.
 */
@Data
public class DeltaSettingDto {
    private int userId;
    private DeltaSettingType type;
    private String exchange;
    private String underlying;
    private String contract;
    private int expiration;
    private List<DeltaSettingQuoteItem> quoteItems;
    private List<DeltaSettingElectronicEyeItem> electronicEyeItems;
    private List<DeltaSettingTradeItem> tradeItems;
    private List<DeltaSettingResponderItem> responderItems;
    private List<DeltaSettingExchangeItem> exchangeItems;
}
