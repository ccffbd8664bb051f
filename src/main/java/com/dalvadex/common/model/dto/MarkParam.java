package com.dalvadex.common.model.dto;

import lombok.Data;

@Data
public class MarkParam {
    /**
     * at the money
     */
    private double atm;

    private double alpha;

    /**
     * reference price
     */
    private double referencePrice;

    /**
     * Lombok keeps the all-caps name, giving getSSR and setSSR.
     */
    private double SSR;

    /**
     * volatility reference
     */
    private double volatilityReference;

    /**
     * volatility change rate
     */
    private double volatilityChangeRate;

    /**
     * slope reference
     */
    private double slopeReference;

    /**
     * slope change rate
     */
    private double slopeChangeRate;

    /**
     * put curvature
     */
    private double putCurvature;

    /**
     * call curvature
     */
    private double callCurvature;

    /**
     * down cutoff
     */
    private double downCutoff;

    /**
     * up cutoff
     */
    private double upCutoff;

    /**
     * down Sm range
     */
    private double downSmRange;

    /**
     * up Sm range
     */
    private double upSmRange;

    /**
     * down slope
     */
    private double downSlope;

    /**
     * up slope
     */
    private double upSlope;
}
