/*
 * Collects SHFE and INE settlement prices for one record date by running the INEService option and
 * futures fetchers against the SHFE URLs from SystemConfig.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.model.dto.ProductDataDto;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SHFEDataService {
  private static final Logger LOGGER = LoggerFactory.getLogger(SHFEDataService.class);

  /** get settle price from shfe and ine. */
  public static Map<String, ProductDataDto> getSettlePrice(final int recordDate) {
    LOGGER.info("SHFE INE get settle data");

    // Option prices are loaded first and futures are merged over them with putAll, so a key
    // present in both keeps the futures entry.
    Map<String, ProductDataDto> settlePrice = INEService.getOptionSettlePrice(recordDate,
        SystemConfig.EXCHANGE.getShfeOptSettleDataUrl());
    settlePrice.putAll(INEService.getFutureSettlePrice(recordDate,
        SystemConfig.EXCHANGE.getShfeFutSettleDataUrl()));
    return settlePrice;
  }
}
