package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Sent by an Aeron publisher to announce itself (template 7382): address is the whole channel URI,
 * e.g. "aeron:ipc?streamID=10". Header plus body (236 bytes) fit the 256-byte send buffer.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 : 200 : address (char[200], 0-padded ASCII)
 *   200 :   4 : streamID (int32)
 * </pre>
 * BLOCK_LENGTH = 204.
 */
@SuppressWarnings("all")
public final class IdentityReportDecoder
{
    /**
     * 200 for address plus 4 for streamID; with the 32-byte header, 236.
     */
    public static final int BLOCK_LENGTH = 204;
    public static final int TEMPLATE_ID = 7382;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private DirectBuffer buffer;
    private int offset;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header; the layout has a single version, so they are not used.
     */
    public IdentityReportDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    public String address()
    {
        // A 200-char address has no 0 pad and is read up to the field length.
        return CodecSupport.getChars(buffer, offset, 200);
    }

    public int streamID()
    {
        // Stored apart from the address URI; nothing here checks that the two agree.
        return buffer.getInt(offset + 200, LITTLE_ENDIAN);
    }
}
