/*
 * Converts stop scopes to and from the unsigned byte that StopOrderDecoder reads at body offset
 * 41.
 */
package com.dalvadex.common.messages;

/**
 * What a stop request stops.
 */
@SuppressWarnings("all")
public enum StopOrderType
{
    UNDERLYING((short)0),
    CONTRACT((short)1),
    ALL((short)2),
    NULL_VAL((short)255);

    private final short value;

    StopOrderType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static StopOrderType get(final short value)
    {
        switch (value)
        {
            case 0: return UNDERLYING;
            case 1: return CONTRACT;
            case 2: return ALL;
            case 255: return NULL_VAL;
        }

        // Codes 3 to 254 have no constant and throw here, so a request with an unknown scope fails
        // when stopOrderType() is read.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
