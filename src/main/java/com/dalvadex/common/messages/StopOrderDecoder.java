package com.dalvadex.common.messages;

import org.agrona.DirectBuffer;

/**
 * Request to stop a user's orders (template 8379, "SO"): by underlying, by contract or all, as
 * stopOrderType says. The user id is not in the body: the receiver passes it to StopOrder. No
 * encoder exists.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :   1 : exchange (MicCode.value() as one unsigned byte)
 *     1 :  20 : underlying (char[20], 0-padded ASCII)
 *    21 :  20 : contract (char[20], 0-padded ASCII)
 *    41 :   1 : stopOrderType (StopOrderType.value() as one unsigned byte)
 * </pre>
 * BLOCK_LENGTH = 42.
 */
@SuppressWarnings("all")
public final class StopOrderDecoder
{
    public static final int BLOCK_LENGTH = 42;
    public static final int TEMPLATE_ID = 8379;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    /**
     * Only buffer and offset are kept. actingBlockLength is ignored, so bytes past 42 are never
     * read.
     */
    private DirectBuffer buffer;
    private int offset;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header; the layout has a single version, so they are not used.
     */
    public StopOrderDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    public MicCode exchange()
    {
        // The byte is masked to 0-255 before the lookup, so 0xC8 is looked up as 200, not -56.
        return MicCode.get((short)(buffer.getByte(offset) & 0xFF));
    }

    public String underlying()
    {
        return CodecSupport.getChars(buffer, offset + 1, 20);
    }

    public String contract()
    {
        return CodecSupport.getChars(buffer, offset + 21, 20);
    }

    public StopOrderType stopOrderType()
    {
        // Throws IllegalArgumentException on any byte other than 0, 1, 2 or 255.
        return StopOrderType.get((short)(buffer.getByte(offset + 41) & 0xFF));
    }
}
