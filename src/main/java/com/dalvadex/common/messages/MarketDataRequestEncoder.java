package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.MutableDirectBuffer;

/**
 * Market data (un)subscription for one product (template 7768); header plus body fit in 64 bytes.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :  20 : productID (char[20], 0-padded ASCII)
 *    20 :   4 : messageType (int32)
 *    24 :   1 : subscribeType (SubscribeType.value() as one unsigned byte)
 * </pre>
 * BLOCK_LENGTH = 25.
 */
@SuppressWarnings("all")
public final class MarketDataRequestEncoder
{
    /**
     * Must equal MarketDataRequestDecoder.BLOCK_LENGTH. The three setters cover all 25 bytes:
     * 0..19, 20..23 and 24.
     */
    public static final int BLOCK_LENGTH = 25;
    public static final int TEMPLATE_ID = 7768;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private MutableDirectBuffer buffer;
    private int offset;

    public int sbeBlockLength()
    {
        return BLOCK_LENGTH;
    }

    public int sbeTemplateId()
    {
        return TEMPLATE_ID;
    }

    public int sbeSchemaId()
    {
        return SCHEMA_ID;
    }

    public int sbeSchemaVersion()
    {
        return SCHEMA_VERSION;
    }

    /**
     * Points the encoder at the body (just after the 32-byte header); nothing is written or cleared,
     * so fields left unset keep whatever the buffer held.
     */
    public MarketDataRequestEncoder wrap(final MutableDirectBuffer buffer, final int offset)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    /**
     * Body bytes only, header excluded.
     */
    public int encodedLength()
    {
        return BLOCK_LENGTH;
    }

    /**
     * Longest productID that fits; a longer one makes productID(String) throw.
     */
    public static int productIDEncodingLength()
    {
        return 20;
    }

    public MarketDataRequestEncoder productID(final String value)
    {
        // The same 20 as productIDEncodingLength(), so the two must change together.
        CodecSupport.putChars(buffer, offset, 20, value);
        return this;
    }

    public MarketDataRequestEncoder messageType(final int value)
    {
        // Stored signed and little-endian. The decoder reads it back unmasked, so negative values
        // round-trip.
        buffer.putInt(offset + 20, value, LITTLE_ENDIAN);
        return this;
    }

    public MarketDataRequestEncoder subscribeType(final SubscribeType value)
    {
        // Only the low 8 bits of value() survive the cast, and the decoder's 0xFF mask restores
        // values up to 255. A null value throws NullPointerException.
        buffer.putByte(offset + 24, (byte)value.value());
        return this;
    }

    public String toString()
    {
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    /**
     * Decodes what is in the buffer, fields never set included.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        // Decodes the fixed 25 bytes at offset, with this class's constants as the acting values,
        // and allocates a decoder on each call.
        return new MarketDataRequestDecoder().wrap(buffer, offset, BLOCK_LENGTH, SCHEMA_VERSION).appendTo(builder);
    }
}
