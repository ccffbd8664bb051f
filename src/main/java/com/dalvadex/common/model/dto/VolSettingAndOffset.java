/*
 * Holds the parameters of one volatility setting and its two offset variants as mutable primitive
 * fields, with Lombok @Data generating the no-argument constructor, getters, setters, equals,
 * hashCode and toString from every field. Because every field is primitive, an unset value reads
 * as 0.0 and the link flag as false, never null.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

/**
 * 波动率设定
 */
@Data
public class VolSettingAndOffset  {

    /**
     * 中间变量
     */
    private double atm;
    private double alpha;
    private double referencePrice;
    /**
     * Lombok keeps this all-capitals name as it stands, so its accessors are getSSR and setSSR.
     */
    private double SSR;
    private double syntheticFwdPrice;

    /**
     * 波动率设定界面-Text
     */
    private double volatilityReference;
    private double volatilityChangeRate;
    private double slopeReference;
    private double slopeChangeRate;
    private double putCurvature;
    private double callCurvature;
    private double downCutoff;
    private double upCutoff;
    private double downSmRange;
    private double upSmRange;
    private double downSlope;
    private double upSlope;
    private double currentVolatility;
    private double currentSlope;

    /**
     * 波动率offset界面-Text-Horizontal
     */
    private double volatilityReferenceH;
    /**
     * Fields ending in H repeat, one for one, the fourteen names of the setting group above.
     */
    private double volatilityChangeRateH;
    private double slopeReferenceH;
    private double slopeChangeRateH;
    private double putCurvatureH;
    private double callCurvatureH;
    private double downCutoffH;
    private double upCutoffH;
    private double downSmRangeH;
    private double upSmRangeH;
    private double downSlopeH;
    private double upSlopeH;
    private double currentVolatilityH;
    private double currentSlopeH;

    /**
     * 波动率offset界面-Text-Oblique
     */
    private double volatilityReferenceO;
    /**
     * Fields ending in O repeat the same fourteen names once more.
     */
    private double volatilityChangeRateO;
    private double slopeReferenceO;
    private double slopeChangeRateO;
    private double putCurvatureO;
    private double callCurvatureO;
    private double downCutoffO;
    private double upCutoffO;
    private double downSmRangeO;
    private double upSmRangeO;
    private double downSlopeO;
    private double upSlopeO;
    private double currentVolatilityO;
    private double currentSlopeO;

    /**
     * 标记Horizontal与Oblique联动情况
     */
    private boolean link;

}
