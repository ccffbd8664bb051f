/*
 * Mutable strategy record with Lombok-generated accessors, equals, hashCode and toString; unlike
 * the other records here it is not Serializable.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.StrategyType;

import lombok.Data;

@Data
public class StrategyDto {
	private int strategyId;
	private int parentId;
	private int portfolioId;
	private StrategyType strategyType;
	private int userId;
	private String exchange;
	private String underlying;
	private String contract;
	private int expiration;
	private String paramStr;
}
