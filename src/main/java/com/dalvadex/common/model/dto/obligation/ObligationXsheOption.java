/*
 * Lombok holder of three spread caps, with no price limits or percent caps.
 */
package com.dalvadex.common.model.dto.obligation;

import lombok.Data;

@Data
public class ObligationXsheOption {
    private double maxPriceSpread;
    private double currentMaxPriceSpread;
    private double otherMaxPriceSpread;
}
