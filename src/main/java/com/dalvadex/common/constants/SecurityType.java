/*
 * Five security type labels; declaration order sets each constant's ordinal.
 */
package com.dalvadex.common.constants;

public enum SecurityType {
  FUT, OPT, IDX, MF, CMB
}
