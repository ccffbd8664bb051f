package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.MutableDirectBuffer;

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
public final class IdentityReportEncoder
{
    public static final int BLOCK_LENGTH = 204;
    public static final int TEMPLATE_ID = 7382;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private MutableDirectBuffer buffer;
    private int offset;

    /**
     * These four feed the message header written before the body.
     */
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
    public IdentityReportEncoder wrap(final MutableDirectBuffer buffer, final int offset)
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
        // The buffer needs 32 + 204 = 236 bytes, header included.
        return BLOCK_LENGTH;
    }

    public IdentityReportEncoder address(final String value)
    {
        // An address over 200 chars throws IndexOutOfBoundsException before any byte is written.
        CodecSupport.putChars(buffer, offset, 200, value);
        return this;
    }

    public IdentityReportEncoder streamID(final int value)
    {
        buffer.putInt(offset + 200, value, LITTLE_ENDIAN);
        return this;
    }
}
