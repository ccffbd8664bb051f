/*
 * Holds the lower and upper bounds that the Delta setting item types extend.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class DeltaSettingItem {

    private double lower;

    private double upper;
}
