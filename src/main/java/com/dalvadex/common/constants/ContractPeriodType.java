/*
 * Contract period labels; declaration order fixes each constant's ordinal.
 */
package com.dalvadex.common.constants;

public enum ContractPeriodType {
  CURRENT_MONTH, NEXT_MONTH, CURRENT_SEASON, NEXT_SEASON, NEXT_NEXT_MONTH, MAIN_TRADING, OTHER
}
