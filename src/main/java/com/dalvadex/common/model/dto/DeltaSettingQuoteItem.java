/*
 * Quote-side settings layered on a delta setting item, with accessors, equals, hashCode and
 * toString generated by Lombok's @Data.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingQuoteItem extends DeltaSettingItem{
    private boolean qBid;
    private boolean qAsk;
    private int qBidQty;
    private int qAskQty;
    private double qSprTick;
    private int qFdQty;
    private int qTick;
    private boolean qProtect;
    private boolean qOpBid;
    private boolean qOpAsk;
    /**
     * Starts at 1 instead of the int default 0, and pegRatio below likewise starts at 1.0 when
     * never set.
     */
    private int qOpTick = 1;
    private boolean pegEnable;
    private double pegRatio = 1.0;
    private int pegRangeTk;
    private int pegOffsetTk;


}
