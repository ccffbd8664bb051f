package com.dalvadex.common.messages;

/**
 * Codes are stored on the wire as an unsigned byte. The numeric values are not contiguous, so
 * ordinal() must never stand in for value().
 */
@SuppressWarnings("all")
public enum MicCode
{
    UNKN((short)0),
    EMPT((short)49),
    CCFX((short)100),
    CSSX((short)101),
    SGEX((short)102),
    XCFE((short)103),
    XDCE((short)104),
    XSGE((short)105),
    XINE((short)106),
    XSHE((short)107),
    XSEC((short)108),
    XSHG((short)109),
    XSSC((short)110),
    XZCE((short)111),
    XGEX((short)112),
    XJPX((short)200),
    XSES((short)201),
    /**
     * 255 is the null marker for the one-byte encoding. It is distinct from UNKN at 0 and EMPT at
     * 49, both of which are ordinary values.
     */
    NULL_VAL((short)255);

    private final short value;

    MicCode(final short value)
    {
        this.value = value;
    }

    /**
     * The raw encoded value in the Java type representation.
     *
     * @return the raw value encoded.
     */
    public short value()
    {
        return value;
    }

    /**
     * Lookup the enum value representing the value.
     *
     * @param value encoded to be looked up.
     * @return the enum value representing the value.
     */
    public static MicCode get(final short value)
    {
        switch (value)
        {
            case 0: return UNKN;
            case 49: return EMPT;
            case 100: return CCFX;
            case 101: return CSSX;
            case 102: return SGEX;
            case 103: return XCFE;
            case 104: return XDCE;
            case 105: return XSGE;
            case 106: return XINE;
            case 107: return XSHE;
            case 108: return XSEC;
            case 109: return XSHG;
            case 110: return XSSC;
            case 111: return XZCE;
            case 112: return XGEX;
            case 200: return XJPX;
            case 201: return XSES;
            case 255: return NULL_VAL;
        }

        // Any byte without a listed code, such as 50, throws here rather than mapping to UNKN.
        // Decoders that meet codes from a newer schema will therefore fail on lookup.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
