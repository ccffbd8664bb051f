package com.dalvadex.common.messages;

/**
 * Whether a trading order is a plain order or one side of a quote.
 */
@SuppressWarnings("all")
public enum OrderOrQuote
{
    ORDER((short)0),
    QUOTE((short)1),
    NULL_VAL((short)255);

    private final short value;

    OrderOrQuote(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Only 0, 1 and 255 map. Any other short, including 2, throws IllegalArgumentException rather
     * than returning NULL_VAL.
     */
    public static OrderOrQuote get(final short value)
    {
        switch (value)
        {
            case 0: return ORDER;
            case 1: return QUOTE;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
