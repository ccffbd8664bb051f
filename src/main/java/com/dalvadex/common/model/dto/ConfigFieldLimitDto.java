/*
 * Gives the minimum, maximum, starting value, step and decimal digits for one configurable field,
 * scoped by limit type, exchange and underlying.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.model.constant.ConfigField;
import com.dalvadex.common.model.constant.ConfigFieldLimitType;
import lombok.Data;

@Data
public class ConfigFieldLimitDto {

    private ConfigFieldLimitType type;

    private ConfigField field;

    private String exchange;

    private String underlying;

    private double min;

    private double max;

    private double initialValue;

    private double step;

    private int digits;
}
