/*
 * Serializable strategy status record; for the boolean isRunning, Lombok generates isRunning() and
 * setRunning().
 */
package com.dalvadex.common.model.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class StrategyInfoDto implements Serializable {
	private int userId;
	private int portfolioId;
	private int strategyId;
	private boolean isRunning;
}
