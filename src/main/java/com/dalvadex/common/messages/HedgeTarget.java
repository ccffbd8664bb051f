/*
 * Names what a portfolio hedge neutralises, one wire number per choice, with 255 as the null
 * marker.
 */
package com.dalvadex.common.messages;

/**
 * What a portfolio hedge neutralises.
 */
@SuppressWarnings("all")
public enum HedgeTarget
{
    DELTA((short)0),
    CASH_DELTA((short)1),
    NULL_VAL((short)255);

    private final short value;

    HedgeTarget(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Reverses value(): 1 gives CASH_DELTA, and anything but 0, 1 or 255 throws.
     */
    public static HedgeTarget get(final short value)
    {
        switch (value)
        {
            case 0: return DELTA;
            case 1: return CASH_DELTA;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
