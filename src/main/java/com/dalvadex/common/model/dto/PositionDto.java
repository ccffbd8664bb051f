/*
 * Adds portfolio id and name, id and pid, a child flag and name, and display values for price and
 * profit and loss to the inherited position state.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * callSuper makes the string, equals and hashCode include the inherited PositionBaseDto fields.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@Data
public class PositionDto extends PositionBaseDto {

    /**
     * A fixed serialization id, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 275854876170569138L;

    private int portfolioId;

    private String portfolioName;

    private int id;

    private int pid;

    private String name;

    private boolean haveChild;

    private String childName;

    private double viewPrice;

    private double viewPnl;

    private double viewPnlTrade;

    private double viewPnlPosition;
}
