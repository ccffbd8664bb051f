package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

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
public final class MarketDataRequestDecoder
{
    /**
     * 20 + 4 + 1. With the 32-byte header this gives 57 bytes, within the 64 the type comment
     * allows.
     */
    public static final int BLOCK_LENGTH = 25;
    public static final int TEMPLATE_ID = 7768;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private DirectBuffer buffer;
    private int offset;
    private int actingBlockLength;
    private int actingVersion;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header and are only reported by appendTo.
     */
    public MarketDataRequestDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;
        this.actingBlockLength = actingBlockLength;
        this.actingVersion = actingVersion;

        return this;
    }

    public String productID()
    {
        // Reads use fixed offsets regardless of actingBlockLength, so at least 25 bytes must
        // follow offset.
        return CodecSupport.getChars(buffer, offset, 20);
    }

    public int messageType()
    {
        // Four bytes at 20..23, read signed and left unmasked.
        return buffer.getInt(offset + 20, LITTLE_ENDIAN);
    }

    public SubscribeType subscribeType()
    {
        // Masked to 0..255 before lookup, so a stored high byte does not turn negative.
        return SubscribeType.get((short)(buffer.getByte(offset + 24) & 0xFF));
    }

    public String toString()
    {
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        // Reports the header's acting block length and version, not this class's constants.
        CodecSupport.appendHead(builder, "MarketDataRequest", TEMPLATE_ID, actingBlockLength, actingVersion);
        builder.append("productID='").append(productID()).append('\'');
        builder.append("|messageType=").append(messageType());
        builder.append("|subscribeType=").append(subscribeType());

        return builder;
    }
}
