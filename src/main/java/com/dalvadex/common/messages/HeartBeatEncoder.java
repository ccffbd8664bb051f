package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.MutableDirectBuffer;

/**
 * Aeron heartbeat (template 48, FIX MsgType '0'). No decoder exists: receivers act on the template id
 * alone. host is the sender's IPv4 address as an int.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :   1 : componentID (ComponentID.value(), one byte)
 *     1 :   4 : host (int32)
 *     5 :   1 : nodeID (int8)
 * </pre>
 * BLOCK_LENGTH = 6.
 */
@SuppressWarnings("all")
public final class HeartBeatEncoder
{
    /**
     * componentID 1 + host 4 + nodeID 1 bytes.
     */
    public static final int BLOCK_LENGTH = 6;
    public static final int TEMPLATE_ID = 48;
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
    public HeartBeatEncoder wrap(final MutableDirectBuffer buffer, final int offset)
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
        // A whole heartbeat is the 32-byte header plus this, 38 bytes.
        return BLOCK_LENGTH;
    }

    public HeartBeatEncoder componentID(final ComponentID value)
    {
        // Stored as ComponentID's one-byte value; NULL_VAL is 0.
        buffer.putByte(offset, value.value());
        return this;
    }

    public HeartBeatEncoder host(final int value)
    {
        // The int starts at body offset 1, so it is not 4-byte aligned.
        buffer.putInt(offset + 1, value, LITTLE_ENDIAN);
        return this;
    }

    public HeartBeatEncoder nodeID(final byte value)
    {
        buffer.putByte(offset + 5, value);
        return this;
    }
}
