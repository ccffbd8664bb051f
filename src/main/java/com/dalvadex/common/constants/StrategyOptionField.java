/*
 * Names of strategy option settings; the trailing comma after the last constant is legal and adds
 * nothing.
 */
package com.dalvadex.common.constants;

public enum StrategyOptionField {
  BID_ENABLE, ASK_ENABLE, BID_QTY, ASK_QTY, TICK, SPREAD, HUNG_PROTECT, CLOSE_POSITION, RFQ_ENABLE, FD_QTY, OFFSET, RSP_RFQ_ENABLE, EX_SPR_TICK, EX_QT, TRADED_CNT, Q_OP_BID_ENABLE, Q_OP_ASK_ENABLE, Q_OP_TICK, PEG, PEG_RATIO, PEG_RANGE_TK, PEG_OFFSET_TK,
}
