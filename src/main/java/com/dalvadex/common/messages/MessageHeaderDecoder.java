/*
 * Gives read access to a fixed 32-byte message header inside a shared buffer, decoding each field
 * straight from the bytes on every getter call rather than caching it. A caller wraps the buffer
 * at the header's start and reads templateId to pick a body decoder, such as LoginResponseDecoder
 * for 7682 or PositionDecoder for 3466. It then passes offset + ENCODED_LENGTH, along with
 * blockLength() and version(), to that decoder's wrap.
 */
package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Reads the 32-byte header written by MessageHeaderEncoder, in place:
 * blockLength 0:2, templateId 2:2, schemaId 4:2, version 6:2 (unsigned shorts), instance 8:1
 * (unsigned byte), isRecovery 9:1 (signed byte), currentRecord 10:2, totalRecord 12:2 (unsigned
 * shorts), sequenceNum 14:8, localMessageId 22:4, userId 26:4, streamId 30:2 (unsigned short).
 */
@SuppressWarnings("all")
public final class MessageHeaderDecoder
{
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;
    /**
     * Bodies start this many bytes past the header's offset; streamId at 30 plus its 2 bytes ends
     * the header at exactly 32.
     */
    public static final int ENCODED_LENGTH = 32;

    /**
     * Held, not copied: writes to the buffer after wrap show up in later getter calls, and a
     * getter called before any wrap throws NullPointerException.
     */
    private DirectBuffer buffer;
    private int offset;

    public MessageHeaderDecoder wrap(final DirectBuffer buffer, final int offset)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    public int encodedLength()
    {
        return ENCODED_LENGTH;
    }

    public int blockLength()
    {
        // Masking widens the signed short to 0..65535, so raw bytes FF FF read as 65535 rather
        // than -1.
        return buffer.getShort(offset, LITTLE_ENDIAN) & 0xFFFF;
    }

    public int templateId()
    {
        return buffer.getShort(offset + 2, LITTLE_ENDIAN) & 0xFFFF;
    }

    public int schemaId()
    {
        return buffer.getShort(offset + 4, LITTLE_ENDIAN) & 0xFFFF;
    }

    public int version()
    {
        return buffer.getShort(offset + 6, LITTLE_ENDIAN) & 0xFFFF;
    }

    public short instance()
    {
        // Masked to 0..255 and widened to short, so byte 0xFF reads as 255.
        return (short)(buffer.getByte(offset + 8) & 0xFF);
    }

    public byte isRecovery()
    {
        // Unlike the other small fields this one is not masked, so its range is -128..127.
        return buffer.getByte(offset + 9);
    }

    public int currentRecord()
    {
        return buffer.getShort(offset + 10, LITTLE_ENDIAN) & 0xFFFF;
    }

    public int totalRecord()
    {
        return buffer.getShort(offset + 12, LITTLE_ENDIAN) & 0xFFFF;
    }

    /**
     * Unsigned 64-bit value held in a long; compare with Long.compareUnsigned.
     */
    public long sequenceNum()
    {
        return buffer.getLong(offset + 14, LITTLE_ENDIAN);
    }

    public int localMessageId()
    {
        return buffer.getInt(offset + 22, LITTLE_ENDIAN);
    }

    public int userId()
    {
        return buffer.getInt(offset + 26, LITTLE_ENDIAN);
    }

    public int streamId()
    {
        return buffer.getShort(offset + 30, LITTLE_ENDIAN) & 0xFFFF;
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

        // toUnsignedString keeps sequence numbers at or above 2^63 from printing as negative,
        // while isRecovery prints signed as read.
        return builder.append("(blockLength=").append(blockLength())
            .append("|templateId=").append(templateId())
            .append("|schemaId=").append(schemaId())
            .append("|version=").append(version())
            .append("|instance=").append(instance())
            .append("|isRecovery=").append(isRecovery())
            .append("|currentRecord=").append(currentRecord())
            .append("|totalRecord=").append(totalRecord())
            .append("|sequenceNum=").append(Long.toUnsignedString(sequenceNum()))
            .append("|localMessageId=").append(localMessageId())
            .append("|userId=").append(userId())
            .append("|streamId=").append(streamId())
            .append(')');
    }
}
