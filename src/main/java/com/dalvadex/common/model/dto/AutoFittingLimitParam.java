/*
 * Pairs seven boolean switches with double range values, one pair for each suffix; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class AutoFittingLimitParam implements Serializable {

    /**
     * For a boolean field named like isVr, Lombok names the accessors isVr and setVr.
     */
    private boolean isVr;

    private double rangeVr;

    private boolean isSr;

    private double rangeSr;

    private boolean isPc;

    private double rangePc;

    private boolean isCc;

    private double rangeCc;

    private boolean isDc;

    private double rangeDc;

    private boolean isUc;

    private double rangeUc;

    private boolean isIr;

    private double rangeIr;

}
