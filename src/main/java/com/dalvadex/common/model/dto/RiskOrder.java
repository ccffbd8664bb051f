/*
 * Mutable, serializable order record of user, portfolio, account, quantity, price, side, product,
 * position effect, order type and strategy type; Lombok @Data generates getters, setters, equals,
 * hashCode and toString over every field.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.messages.OrdType;
import com.dalvadex.common.messages.PositionEffect;
import com.dalvadex.common.messages.Side;
import com.dalvadex.common.messages.StrategyType;

import java.io.Serializable;

import lombok.Data;

@Data
public class RiskOrder implements Serializable {
	/**
	 * Pinned, so the stream version of this class does not change when the class is recompiled.
	 */
	private static final long serialVersionUID = 6350848427671454989L;
	private int index;
	private int userId;
	private int portfolioId;
	private String account;
	private AccountType accountType;
	private int orderQty;
	private double price;
	private Side side;
	private String productId;
	private PositionEffect positionEffect;
	private OrdType ordType;
	private StrategyType strategyType;
}
