/*
 * Converts strategy kinds to and from their one-byte wire codes, which run 0 to 4 without gaps,
 * with 255 as NULL_VAL.
 */
package com.dalvadex.common.messages;

/**
 * Kind of strategy an order or a strategy record belongs to.
 */
@SuppressWarnings("all")
public enum StrategyType
{
    Manual((short)0),
    OptionMarketMaking((short)1),
    ElectronicEye((short)2),
    PortfolioHedge((short)3),
    Rfq((short)4),
    NULL_VAL((short)255);

    private final short value;

    StrategyType(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    public static StrategyType get(final short value)
    {
        switch (value)
        {
            case 0: return Manual;
            case 1: return OptionMarketMaking;
            case 2: return ElectronicEye;
            case 3: return PortfolioHedge;
            case 4: return Rfq;
            case 255: return NULL_VAL;
        }

        // Any other code throws, so adding a strategy kind needs both a constant and a case in
        // this switch.
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
