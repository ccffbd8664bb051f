/*
 * Adds two spread caps to the inherited limits; callSuper makes equals and hashCode include
 * inherited fields.
 */
package com.dalvadex.common.model.dto.obligation;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ObligationCffexOption extends BaseObligationOption {
    private double currentMaxPriceSpread;
    private double otherMaxPriceSpread;
}
