package com.dalvadex.common.model.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Adds no fields; equals and hashCode are those of the inherited state.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PositionProductDto extends PositionBaseDto {
}
