package com.dalvadex.common.messages;

/**
 * Portfolio kind: a BASE portfolio holds a user's positions by default contract, a SCRATCH portfolio is the user's separate (opponent) one.
 */
@SuppressWarnings("all")
public enum PortfolioType
{
    BASE((short)0),
    SCRATCH((short)1),
    NULL_VAL((short)255);

    private final short value;

    PortfolioType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * Only 0, 1 and 255 are accepted. An unknown value throws IllegalArgumentException instead of
     * falling back to NULL_VAL, so code mapping raw bytes must expect the exception.
     */
    public static PortfolioType get(final short value)
    {
        switch (value)
        {
            case 0: return BASE;
            case 1: return SCRATCH;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
