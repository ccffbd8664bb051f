/*
 * Two order types plus NULL_VAL, with get turning a wire code back into a constant.
 */
package com.dalvadex.common.messages;

/**
 * Order type.
 */
@SuppressWarnings("all")
public enum OrdType
{
    MARKET((short)1),
    LIMIT((short)2),
    NULL_VAL((short)255);

    private final short value;

    OrdType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static OrdType get(final short value)
    {
        switch (value)
        {
            case 1: return MARKET;
            case 2: return LIMIT;
            case 255: return NULL_VAL;
        }

        // Only 1, 2 and 255 are known; 0 and every other code land here.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
