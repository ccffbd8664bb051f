package com.dalvadex.common.model.dto;

import lombok.Data;

/**
 * Adds no fields; equals and hashCode ignore inherited state because callSuper is not set.
 */
@Data
public class PositionProductDto extends PositionBaseDto {
}
