/*
 * Shared constants: string values, log-level codes, join separators and account-source codes, with
 * conversions between each source's short code and its name.
 */
package com.dalvadex.common.constants;

import java.util.ArrayList;
import java.util.List;

public interface Constants {

  public static final String AES_KEY = "<AES_KEY_16BYTE>";
  public static final String INIT_VECTOR = "YIELD_INIT_VECTO";
  public static final String AUTH_TOKEN = "AUTH_TOKEN";
  public static final String OTHER_UNDERLYING = "OTHER";

  /**
   * Severity levels whose keys rise with severity, from INFO at 0 to FATAL at 3.
   */
  public enum GLogLevel {
    INFO(0), WARNING(1), ERROR(2), FATAL(3);

    private int key;

    private GLogLevel(int key) {
      this.key = key;
    }

    public int getKey() {
      return key;
    }
  }

  /**
   * Separators for joining the parts of composite values; all but TRADE_PRODUCT use a hyphen.
   */
  public static interface Joiner {
    String TRADE_PRODUCT = ",";
    String TRADE_ID = "-";
    String POSITION_KEY = "-";
    String MIC_CODE = "-";
  }


  public static interface AcctIDSource {
    short UNKNOWN_ACCTOUNT = 0;
    short ROOTNET = 100;
    short APEX = 101;
    short CTP = 102;
    short HUNDSUN = 103;
    short KINGDOM = 104;
    short SIMULATOR = 105;
    short FEMAS = 106;
    short XSPEED = 107;
    short ESUNNY = 108;
    short SUNGARD = 109;

    /**
     * Case-sensitive exact match on the name; any other name, including "UNKNOWN", gives 0, and a
     * null argument throws NullPointerException from the string switch.
     */
    static short valueOf(String acctIDSource) {

      switch (acctIDSource) {
        case "ROOTNET":
          return ROOTNET;
        case "APEX":
          return APEX;
        case "CTP":
          return CTP;
        case "HUNDSUN":
          return HUNDSUN;
        case "KINGDOM":
          return KINGDOM;
        case "SIMULATOR":
          return SIMULATOR;
        case "FEMAS":
          return FEMAS;
        case "XSPEED":
          return XSPEED;
        case "ESUNNY":
          return ESUNNY;
        case "SUNGARD":
          return SUNGARD;
        default:
          return UNKNOWN_ACCTOUNT;
      }
    }

    /**
     * Reverse mapping: 0 gives "UNKNOWN" while any unlisted code, such as 99, gives "UNKN", which
     * maps back to 0, so only listed codes and 0 survive a round trip.
     */
    static String valueOf(short acctIDSource) {

      switch (acctIDSource) {
        case ROOTNET:
          return "ROOTNET";
        case APEX:
          return "APEX";
        case CTP:
          return "CTP";
        case HUNDSUN:
          return "HUNDSUN";
        case KINGDOM:
          return "KINGDOM";
        case SIMULATOR:
          return "SIMULATOR";
        case FEMAS:
          return "FEMAS";
        case XSPEED:
          return "XSPEED";
        case ESUNNY:
          return "ESUNNY";
        case SUNGARD:
          return "SUNGARD";
        case UNKNOWN_ACCTOUNT:
          return "UNKNOWN";
        default:
          return "UNKN";
      }
    }

    /**
     * Builds a new list on each call with the ten named codes 100 to 109 in ascending order,
     * leaving out UNKNOWN_ACCTOUNT.
     */
    static List<Short> items() {
      List<Short> acctIDSources = new ArrayList<Short>();
      acctIDSources.add(ROOTNET);
      acctIDSources.add(APEX);
      acctIDSources.add(CTP);
      acctIDSources.add(HUNDSUN);
      acctIDSources.add(KINGDOM);
      acctIDSources.add(SIMULATOR);
      acctIDSources.add(FEMAS);
      acctIDSources.add(XSPEED);
      acctIDSources.add(ESUNNY);
      acctIDSources.add(SUNGARD);

      return acctIDSources;
    }

  }


}
