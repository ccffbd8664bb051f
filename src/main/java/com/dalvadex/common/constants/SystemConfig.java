package com.dalvadex.common.constants;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

/**
 * Process-wide settings that the caller fills before starting the library's parts. The holders are
 * never null; a caller may fill them in place or replace them.
 */
public class SystemConfig {

  /**
   * Lowercase constants, so name() gives the configuration string itself.
   */
  public enum InstrumentProductCache { redis, http }

  public static SystemSetting SYSTEM = new SystemSetting();

  public static GlobalSetting GLOBAL = new GlobalSetting();

  public static ExchangeSetting EXCHANGE = new ExchangeSetting();

  /**
   * Transport addresses by "&lt;channel&gt;.server", ".client", ".pub" and ".sub", for example
   * "md.server" = "tcp://127.0.0.1:9001" or "greeks.pub" = "aeron:ipc?streamID=10".
   */
  public static Map<String, String> SYSTEM_TRANSPORT = new ConcurrentHashMap<>();

  @Data
  public static class SystemSetting {
    /** netty (the default) or aeron, see TransportManagerFactory. */
    private String transport;
    private String zookeeperUrl;
    private String zookeeperBasePath;
    /** The host other machines reach a registered server on, when it differs from its own. */
    private String serverMappingHost;
    /** One of {@link InstrumentProductCache}'s names. */
    private String instrumentProductCache;
  }

  @Data
  public static class GlobalSetting {
    /** yyyyMMdd; today until a caller or the instrument data sets it. */
    private int tradingDay = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
    /** HHmm bounds of the settlement window, see RecordDateUtil.isClearanceTime. */
    private int settlementStartTime;
    private int settlementEndTime;
    /** Share of the underlying price under which a move does not trigger repricing. */
    private double futurePriceChangeRange;
    /** Share of the underlying price around the book that is priced ahead. */
    private double futurePriceRange;
  }

  /**
   * Settlement data download addresses. CFFEX takes MessageFormat arguments {0} yyyyMM and {1} dd;
   * CZCE String.format arguments year and yyyyMMdd; INE and SHFE String.format argument yyyyMMdd;
   * DCE takes no arguments (the date goes in its POST form).
   */
  @Data
  public static class ExchangeSetting {
    private String cffexOptSettleDataUrl;
    private String czceFutSettleDataUrl;
    private String czceOptSettleDataUrl;
    private String dceFutSettleDataUrl;
    private String dceOptSettleDataUrl;
    private String ineFutSettleDataUrl;
    private String ineOptSettleDataUrl;
    private String shfeFutSettleDataUrl;
    private String shfeOptSettleDataUrl;
  }
}
