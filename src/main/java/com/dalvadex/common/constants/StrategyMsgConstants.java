/*
 * One message key constant, written in dotted key form, for strategy messages.
 */
package com.dalvadex.common.constants;

public interface StrategyMsgConstants {

  String MSG_STRATEGY_LOST_STRATEGY = "msg.strategy.lost.strategy";

}
