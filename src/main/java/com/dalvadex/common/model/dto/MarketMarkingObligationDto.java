/*
 * Holds obligation settings for an exchange and underlying as a mutable Lombok @Data bean with
 * generated accessors, equals, hashCode and toString.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class MarketMarkingObligationDto {
    private String exchange;
    private String underlying;
    private int continueVolumeMin;
    private int rfqVolumeMin;
    private int rfqTimeMin;
    private String obligation;
    private int numItm;
    private int numOtm;
    private int numAtm;
    private String profile;
    /**
     * Typed as Object, so readers must cast whatever value was stored.
     */
    private Object obligationExchangeOption;
}
