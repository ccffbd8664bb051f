/*
 * Two user roles with fixed integer codes; get maps a code back to its role.
 */
package com.dalvadex.common.constants;

public enum Role {

  RISK(2),
  TRADE(3);

  private int value;

  private Role(int value) {
    this.value = value;
  }

  /**
   * An instance method, so it needs some Role to call it on; any code other than 2 or 3 throws
   * IllegalArgumentException.
   */
  public Role get(int value) {

    switch (value) {
      case 2:
        return Role.RISK;
      case 3:
        return Role.TRADE;
      default:
        throw new IllegalArgumentException("Unknown value: " + value);
    }
  }

  public int value() {
    return value;
  }
}
