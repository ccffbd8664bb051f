package com.dalvadex.common.messages;

/**
 * The platform's servers, one byte on the wire. 0 is the null marker: a process started without a
 * -DComponentId reports NULL_VAL.
 */
@SuppressWarnings("all")
public enum ComponentID
{
    TRADING_ENGINE((byte)1),
    USER((byte)2),
    TRANSACTION((byte)3),
    VOLATILITY((byte)4),
    SYSTEM((byte)5),
    DATA_CENTER((byte)6),
    MARKET_DATA((byte)7),
    /**
     * Unlike the short-valued enums, the null marker here is 0, not 255.
     */
    NULL_VAL((byte)0);

    private final byte value;

    ComponentID(final byte value)
    {
        this.value = value;
    }

    public byte value()
    {
        return value;
    }

    /**
     * The argument is a signed byte, so a wire byte above 127 arrives negative and throws.
     */
    public static ComponentID get(final byte value)
    {
        switch (value)
        {
            case 1: return TRADING_ENGINE;
            case 2: return USER;
            case 3: return TRANSACTION;
            case 4: return VOLATILITY;
            case 5: return SYSTEM;
            case 6: return DATA_CENTER;
            case 7: return MARKET_DATA;
            case 0: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
