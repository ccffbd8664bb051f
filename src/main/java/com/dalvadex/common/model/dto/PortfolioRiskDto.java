/*
 * Holds one user portfolio's risk figures as a serializable Lombok @Data bean.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortfolioRiskDto implements Serializable {
    private static final long serialVersionUID = -3824810594075489983L;

    /**
     * Every field is a primitive, so unset values read as zero rather than null.
     */
    private int userId;
    private int portfolioId;
    private double positionPnlRisk;
    private double tradePnlRisk;
    private double pnlRisk;
    private double deltaCashOnePercentRisk;
    private double vegaCashOnePercentRisk;
    private double thetaCashOneDayRisk;
    private double deltaRisk;

}
