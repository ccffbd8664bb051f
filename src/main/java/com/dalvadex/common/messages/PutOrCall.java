package com.dalvadex.common.messages;

/**
 * Put or call flag of an option. The values double as array indexes (PUT 0, CALL 1), so they must not change.
 */
@SuppressWarnings("all")
public enum PutOrCall
{
    PUT((short)0),
    CALL((short)1),
    NULL_VAL((short)255);

    private final short value;

    PutOrCall(final short value)
    {
        this.value = value;
    }

    public short value()
    {
        return value;
    }

    /**
     * get maps 0 and 1 back. NULL_VAL is 255, not a valid index, so check for it before indexing.
     */
    public static PutOrCall get(final short value)
    {
        switch (value)
        {
            case 0: return PUT;
            case 1: return CALL;
            case 255: return NULL_VAL;
        }

        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
