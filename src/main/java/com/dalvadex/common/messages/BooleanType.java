/*
 * A FIX-style boolean carried as one byte, 0 false and 1 true, with 255 reserved as the null
 * marker.
 */
package com.dalvadex.common.messages;

/**
 * FIX-style boolean.
 */
@SuppressWarnings("all")
public enum BooleanType
{
    FIX_FALSE((short)0),
    FIX_TRUE((short)1),
    NULL_VAL((short)255);

    private final short value;

    BooleanType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Any value other than 0, 1 or 255 throws, so a stored 2 cannot decode.
     */
    public static BooleanType get(final short value)
    {
        switch (value)
        {
            case 0: return FIX_FALSE;
            case 1: return FIX_TRUE;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
