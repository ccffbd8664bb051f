package com.dalvadex.common.messages;

/**
 * Which volatility surface a figure belongs to: the quoting surface or the position (valuation) surface. One byte on the wire.
 */
@SuppressWarnings("all")
public enum VolatilityType
{
    QUOTE((short)0),
    POSITION((short)1),
    NULL_VAL((short)255);

    private final short value;

    VolatilityType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * 255 gives NULL_VAL; any value other than 0, 1 or 255 throws IllegalArgumentException.
     */
    public static VolatilityType get(final short value)
    {
        switch (value)
        {
            case 0: return QUOTE;
            case 1: return POSITION;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
