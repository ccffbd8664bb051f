/*
 * Process-wide settings held in static fields with plain getters and setters, so every caller in
 * the JVM shares one replay flag, one record date and one market data time.
 */
package com.dalvadex.common.constants;

public class GlobalConfig {

  /**
   * Stays 0 until setRecordDate is called.
   */
  private static int RECORD_DATE;
  /**
   * Starts at 200001 until setMarketDataTime overwrites it.
   */
  private static int MARKET_DATA_TIME = 200001;

  private static boolean isReplay;

  public static void setIsReplay(boolean isReplay) {
    GlobalConfig.isReplay = isReplay;
  }

  public static boolean isReplay() {
    return isReplay;
  }

  public static int getMarketDataTime() {
    return MARKET_DATA_TIME;
  }

  public static void setMarketDataTime(int marketDataTime) {
    GlobalConfig.MARKET_DATA_TIME = marketDataTime;
  }

  public static int getRecordDate() {
    return RECORD_DATE;
  }

  public static void setRecordDate(int recordDate) {
    GlobalConfig.RECORD_DATE = recordDate;
  }
}
