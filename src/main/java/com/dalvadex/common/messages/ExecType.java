/*
 * Maps an execution report type to its wire number and back, using FIX-style codes and 255 as the
 * null marker.
 */
package com.dalvadex.common.messages;

/**
 * Execution report type.
 */
@SuppressWarnings("all")
public enum ExecType
{
    NEW((short)0),
    CANCELED((short)4),
    REJECTED((short)8),
    TRADE((short)15),
    NULL_VAL((short)255);

    private final short value;

    ExecType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * The numbers are not consecutive, so for example 1 or 5 throws rather than mapping to a
     * neighbour.
     */
    public static ExecType get(final short value)
    {
        switch (value)
        {
            case 0: return NEW;
            case 4: return CANCELED;
            case 8: return REJECTED;
            case 15: return TRADE;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
