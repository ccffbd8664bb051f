/*
 * Adds an exchange quote switch and an integer spread field to the inherited range.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingExchangeItem extends DeltaSettingItem {

    private boolean exQt;

    private int exSprTk;
}
