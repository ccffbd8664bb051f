/*
 * Maps the one-byte wire value of a trading gateway to its constant and back, with 255 as the null
 * marker.
 */
package com.dalvadex.common.messages;

/**
 * Trading gateway an account is held through.
 */
@SuppressWarnings("all")
public enum AccountType
{
    CTP((short)1),
    YD((short)2),
    ESUNNY((short)3),
    NULL_VAL((short)255);

    private final short value;

    AccountType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Reverses value(): 2 gives YD, and any number outside 1, 2, 3 and 255 throws.
     */
    public static AccountType get(final short value)
    {
        switch (value)
        {
            case 1: return CTP;
            case 2: return YD;
            case 3: return ESUNNY;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
