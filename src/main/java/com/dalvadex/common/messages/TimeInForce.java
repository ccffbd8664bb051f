/*
 * Converts time-in-force constants to and from wire codes; the codes are not contiguous, so the
 * switch lists each one.
 */
package com.dalvadex.common.messages;

/**
 * Time in force.
 */
@SuppressWarnings("all")
public enum TimeInForce
{
    DAY((short)0),
    IOC((short)3),
    FOK((short)4),
    NULL_VAL((short)255);

    private final short value;

    TimeInForce(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static TimeInForce get(final short value)
    {
        switch (value)
        {
            case 0: return DAY;
            case 3: return IOC;
            case 4: return FOK;
            case 255: return NULL_VAL;
        }

        // Codes 1 and 2, like any code not listed, throw rather than map to a constant.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
