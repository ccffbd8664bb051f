/*
 * Converts between side constants and their wire codes: value() gives the code to write and get()
 * turns a code that was read back into the constant.
 */
package com.dalvadex.common.messages;

/**
 * Order side.
 */
@SuppressWarnings("all")
public enum Side
{
    BUY((short)1),
    SELL((short)2),
    NULL_VAL((short)255);

    private final short value;

    Side(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static Side get(final short value)
    {
        switch (value)
        {
            case 1: return BUY;
            case 2: return SELL;
            case 255: return NULL_VAL;
        }

        // Any code other than 1, 2 or 255 throws instead of mapping, so a new side needs a case in
        // this switch as well as a constant.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
