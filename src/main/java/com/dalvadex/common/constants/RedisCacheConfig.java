/*
 * Redis key names shared across the program, plus a helper that gives each product id a stable
 * integer through a Redis hash and counter.
 */
package com.dalvadex.common.constants;

import com.dalvadex.common.redis.RedisTemplateUtil;

public interface RedisCacheConfig {

  public static final String SYSTEM_CONFIG = "SYSTEM_CONFIG";
  public static final String AUTH_USER = "AUTH_USER";
  public static final String CURRENT_RECORD_DATE = "CURRENT_RECORD_DATE";
  public static final String CURRENT_RECORD_DATE_UPDATE_TIME = "CURRENT_RECORD_DATE_UPDATE_TIME";
  public static final String PRODUCT_DATE_LIST = "PRODUCT_DATE_LIST";
  public static final String PRODUCT_ID2UNIQUE_PROD_ID = "PRODUCT_ID2UNIQUE_PROD_ID";
  public static final String ATOMIC_UNIQUE_PRODUCT_ID = "ATOMIC_UNIQUE_PRODUCT_ID";
  public static final String PORTFOLIO = "PORTFOLIO";
  public static final String USER = "USER";
  public static final String OPT_MAPPING = "OPT_MAPPING";
  public static final String POSITION = "POSITION";

  /**
   * Format pattern: String.format with a token value fills the %s.
   */
  public static final String REDIS_PREFIX_LOGIN = "login_token_%s";

  /**
   * A product missing from the PRODUCT_ID2UNIQUE_PROD_ID hash, or stored as 0, takes the next
   * value of the ATOMIC_UNIQUE_PRODUCT_ID counter, which is written back so later calls return the
   * same number.
   */
  static int uniqueProdId(String productId) {

    // The cast expects the hash to hold Long values, which matches what the branch below stores.
    Long uniqueProdId = (Long) RedisTemplateUtil.hashGet(PRODUCT_ID2UNIQUE_PROD_ID, productId);

    if (uniqueProdId == null || uniqueProdId == 0) {
      uniqueProdId = RedisTemplateUtil.atomicLong(ATOMIC_UNIQUE_PRODUCT_ID);
      RedisTemplateUtil.hashSet(PRODUCT_ID2UNIQUE_PROD_ID, productId, uniqueProdId);
    }

    // intValue keeps the low 32 bits, so a counter past Integer.MAX_VALUE would come back
    // negative.
    return uniqueProdId.intValue();
  }
}
