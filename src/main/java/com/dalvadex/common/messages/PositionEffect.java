package com.dalvadex.common.messages;

/**
 * Whether an order opens or closes a position; the close forms follow the exchanges' today/yesterday split.
 */
@SuppressWarnings("all")
public enum PositionEffect
{
    OPEN((short)1),
    CLOSE((short)2),
    CLOSE_TODAY((short)3),
    CLOSE_YESTERDAY((short)4),
    NULL_VAL((short)255);

    private final short value;

    PositionEffect(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Inverse of value(). 255 gives NULL_VAL; 0 and any value other than 1-4 or 255 throw
     * IllegalArgumentException.
     */
    public static PositionEffect get(final short value)
    {
        switch (value)
        {
            case 1: return OPEN;
            case 2: return CLOSE;
            case 3: return CLOSE_TODAY;
            case 4: return CLOSE_YESTERDAY;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
