/*
 * Trade settings on a delta setting item, with accessors generated by Lombok's @Data.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingTradeItem extends DeltaSettingItem{
    private boolean rfq;
    private boolean trdClose;
    private int trdCntLimit;

}
