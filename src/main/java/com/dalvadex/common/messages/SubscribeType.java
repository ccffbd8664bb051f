/*
 * Converts subscribe and unsubscribe requests to and from their wire codes, with 255 as NULL_VAL
 * for an unset field.
 */
package com.dalvadex.common.messages;

/**
 * Market data subscription request type.
 */
@SuppressWarnings("all")
public enum SubscribeType
{
    SUBSCRIBE((short)0),
    UNSUBSCRIBE((short)1),
    NULL_VAL((short)255);

    private final short value;

    SubscribeType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static SubscribeType get(final short value)
    {
        switch (value)
        {
            case 0: return SUBSCRIBE;
            case 1: return UNSUBSCRIBE;
            case 255: return NULL_VAL;
        }

        // Codes other than 0, 1 or 255 throw IllegalArgumentException instead of mapping to
        // NULL_VAL.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
