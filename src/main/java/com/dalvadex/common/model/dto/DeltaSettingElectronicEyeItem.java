/*
 * Adds electronic-eye bid and ask switches, quantities and spread fields to the inherited lower
 * and upper bounds.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingElectronicEyeItem extends DeltaSettingItem {

    private boolean eBid;

    private boolean eAsk;

    private int eBidQty;

    private int eAskQty;

    private double eSprTick;

    private int eFdQty;

}
