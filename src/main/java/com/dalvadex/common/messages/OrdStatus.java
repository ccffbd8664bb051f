/*
 * Maps order status to its one-byte wire code and back; get rejects any code without a constant.
 */
package com.dalvadex.common.messages;

/**
 * Order status.
 */
@SuppressWarnings("all")
public enum OrdStatus
{
    NEW((short)0),
    PARTIALLY_FILLED((short)1),
    FILLED((short)2),
    CANCELED((short)4),
    PENDING_CANCEL((short)6),
    REJECTED((short)8),
    PENDING_NEW((short)10),
    NULL_VAL((short)255);

    private final short value;

    OrdStatus(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static OrdStatus get(final short value)
    {
        switch (value)
        {
            case 0: return NEW;
            case 1: return PARTIALLY_FILLED;
            case 2: return FILLED;
            case 4: return CANCELED;
            case 6: return PENDING_CANCEL;
            case 8: return REJECTED;
            case 10: return PENDING_NEW;
            case 255: return NULL_VAL;
        }

        // Codes skip 3, 5, 7 and 9 and jump from 10 to 255, so for example get((short)3) ends
        // here.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
