/*
 * Serializable per-product record of open, high, low, close and settle prices plus traded value,
 * traded volume and open position, with Lombok-generated accessors.
 */
package com.dalvadex.common.model.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class SettlementDataDto implements Serializable {
	private String productId;
	private double openPrice;
	private double highPrice;
	private double lowPrice;
	private double closePrice;
	private double settlePrice;
	private double totalValueTraded;
	private int totalVolumeTraded;
	private int openPosition;
}
