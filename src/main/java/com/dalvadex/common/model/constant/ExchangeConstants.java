/*
 * Holds static lookup tables that convert exchange short names to MicCode values and back. The
 * option table covers five exchanges, while the all table also accepts ZCE as an alias of CZCE and
 * adds SZSE and SSE. EXCHANGE_CONVERT_ALL turns any accepted name into its standard spelling, and
 * MICCODE_EXCHANGE_MAPPINGS goes the other way. A name missing from a table makes get return null.
 */
package com.dalvadex.common.model.constant;

import com.dalvadex.common.messages.MicCode;

import java.util.HashMap;
import java.util.Map;

public class ExchangeConstants {

    /**
     * Leaves out SZSE, SSE and the ZCE alias, so looking up those names here returns null.
     */
    public static Map<String, MicCode> EXCHANGE_MICCODE_OPTION = new HashMap<String, MicCode>(){
        private static final long serialVersionUID = -5595889816809963741L;

        {
            put("CZCE", MicCode.XZCE);
            put("CFFEX", MicCode.CCFX);
            put("DCE", MicCode.XDCE);
            put("SHFE", MicCode.XSGE);
            put("INE", MicCode.XINE);
        }
    };


    public static Map<String, MicCode> EXCHANGE_MICCODE_ALL = new HashMap<String, MicCode>(){
        private static final long serialVersionUID = -5595889816809963741L;

        {
            // ZCE and CZCE both map to XZCE, so a round trip through the reverse table turns ZCE
            // into CZCE.
            put("ZCE", MicCode.XZCE);
            put("CZCE", MicCode.XZCE);
            put("CFFEX", MicCode.CCFX);
            put("DCE", MicCode.XDCE);
            put("SHFE", MicCode.XSGE);
            put("INE", MicCode.XINE);
            put("SZSE", MicCode.XSHE);
            put("SSE", MicCode.XSHG);
        }
    };

    public static Map<String, String> EXCHANGE_CONVERT_ALL = new HashMap<String, String>(){
        private static final long serialVersionUID = -5595889816809963741L;

        {
            put("ZCE", "CZCE");
            put("CZCE", "CZCE");
            put("CFFEX", "CFFEX");
            put("DCE", "DCE");
            put("SHFE", "SHFE");
            put("INE", "INE");
            put("SZSE", "SZSE");
            put("SSE", "SSE");
        }
    };

    /**
     * Has one entry for each of the seven distinct MicCode values in EXCHANGE_MICCODE_ALL, with
     * CZCE as the only name for XZCE.
     */
    public static Map<MicCode, String> MICCODE_EXCHANGE_MAPPINGS = new HashMap<MicCode, String>(){
        private static final long serialVersionUID = -5595889816809963741L;

        {
            put(MicCode.XZCE, "CZCE");
            put(MicCode.CCFX, "CFFEX");
            put(MicCode.XDCE, "DCE");
            put(MicCode.XSGE, "SHFE");
            put(MicCode.XINE, "INE");
            put(MicCode.XSHG, "SSE");
            put(MicCode.XSHE, "SZSE");
        }
    };
}
