/*
 * Writes a fixed 32-byte little-endian message header into a caller-supplied Agrona buffer at a
 * caller-chosen offset. wrap must be called first because every setter writes through the buffer
 * and offset that wrap stores. Each setter writes one field at a fixed position and returns this,
 * so calls can be chained in any order. Static accessors give each field's offset, width and
 * reserved null, minimum and maximum values. Text output is handed to a decoder wrapped over the
 * same bytes.
 */
package com.dalvadex.common.messages;

import java.nio.ByteOrder;

import org.agrona.MutableDirectBuffer;

@SuppressWarnings("all")
public final class MessageHeaderEncoder
{
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;
    /**
     * Equals the sum of all field widths (2+2+2+2+1+1+2+2+8+4+4+2 = 32), which is also where the
     * last field, streamId at offset 30 with width 2, ends.
     */
    public static final int ENCODED_LENGTH = 32;
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * Both fields are set only by wrap; before the first wrap buffer is null, so any setter throws
     * NullPointerException.
     */
    private int offset;
    private MutableDirectBuffer buffer;

    public MessageHeaderEncoder wrap(
        final MutableDirectBuffer buffer,
        final int offset)
    {
        // The comparison is by reference, and the end state is the same whether or not the
        // assignment runs.
        if (buffer != this.buffer)
        {
            this.buffer = buffer;
        }
        this.offset = offset;

        return this;
    }

    public MutableDirectBuffer buffer()
    {
        return buffer;
    }

    public int offset()
    {
        return offset;
    }

    public int encodedLength()
    {
        return ENCODED_LENGTH;
    }

    public int sbeSchemaId()
    {
        return SCHEMA_ID;
    }

    public int sbeSchemaVersion()
    {
        return SCHEMA_VERSION;
    }

    public static int blockLengthEncodingOffset()
    {
        return 0;
    }

    public static int blockLengthEncodingLength()
    {
        return 2;
    }

    public static int blockLengthNullValue()
    {
        // 65535 is the unsigned 16-bit all-ones pattern reserved to mean "no value", which is why
        // the maximum usable value is 65534.
        return 65535;
    }

    public static int blockLengthMinValue()
    {
        return 0;
    }

    public static int blockLengthMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder blockLength(final int value)
    {
        // The cast keeps only the low 16 bits and no range check is made, so 65534 is written as
        // bytes FE FF, while 70000 would be stored as 4464 (70000 − 65536).
        buffer.putShort(offset + 0, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int templateIdEncodingOffset()
    {
        return 2;
    }

    public static int templateIdEncodingLength()
    {
        return 2;
    }

    public static int templateIdNullValue()
    {
        return 65535;
    }

    public static int templateIdMinValue()
    {
        return 0;
    }

    public static int templateIdMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder templateId(final int value)
    {
        buffer.putShort(offset + 2, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int schemaIdEncodingOffset()
    {
        return 4;
    }

    public static int schemaIdEncodingLength()
    {
        return 2;
    }

    public static int schemaIdNullValue()
    {
        return 65535;
    }

    public static int schemaIdMinValue()
    {
        return 0;
    }

    public static int schemaIdMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder schemaId(final int value)
    {
        buffer.putShort(offset + 4, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int versionEncodingOffset()
    {
        return 6;
    }

    public static int versionEncodingLength()
    {
        return 2;
    }

    public static int versionNullValue()
    {
        return 65535;
    }

    public static int versionMinValue()
    {
        return 0;
    }

    public static int versionMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder version(final int value)
    {
        buffer.putShort(offset + 6, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int instanceEncodingOffset()
    {
        return 8;
    }

    public static int instanceEncodingLength()
    {
        return 1;
    }

    /**
     * The field is an unsigned byte carried in a Java short so that values up to 255 fit; 255 is
     * reserved as null.
     */
    public static short instanceNullValue()
    {
        return (short)255;
    }

    public static short instanceMinValue()
    {
        return (short)0;
    }

    public static short instanceMaxValue()
    {
        return (short)254;
    }

    public MessageHeaderEncoder instance(final short value)
    {
        // Only the low 8 bits are written, so 200 is stored as the signed byte -56 and reads back
        // as 200 when read as unsigned.
        buffer.putByte(offset + 8, (byte)value);

        return this;
    }


    public static int isRecoveryEncodingOffset()
    {
        return 9;
    }

    public static int isRecoveryEncodingLength()
    {
        return 1;
    }

    /**
     * This field is a signed byte, so the lowest value, -128, is reserved as null and the usable
     * range starts at -127.
     */
    public static byte isRecoveryNullValue()
    {
        return (byte)-128;
    }

    public static byte isRecoveryMinValue()
    {
        return (byte)-127;
    }

    public static byte isRecoveryMaxValue()
    {
        return (byte)127;
    }

    public MessageHeaderEncoder isRecovery(final byte value)
    {
        buffer.putByte(offset + 9, value);

        return this;
    }


    public static int currentRecordEncodingOffset()
    {
        return 10;
    }

    public static int currentRecordEncodingLength()
    {
        return 2;
    }

    public static int currentRecordNullValue()
    {
        return 65535;
    }

    public static int currentRecordMinValue()
    {
        return 0;
    }

    public static int currentRecordMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder currentRecord(final int value)
    {
        buffer.putShort(offset + 10, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int totalRecordEncodingOffset()
    {
        return 12;
    }

    public static int totalRecordEncodingLength()
    {
        return 2;
    }

    public static int totalRecordNullValue()
    {
        return 65535;
    }

    public static int totalRecordMinValue()
    {
        return 0;
    }

    public static int totalRecordMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder totalRecord(final int value)
    {
        buffer.putShort(offset + 12, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int sequenceNumEncodingOffset()
    {
        return 14;
    }

    public static int sequenceNumEncodingLength()
    {
        return 8;
    }

    public static long sequenceNumNullValue()
    {
        // The field is treated as unsigned 64-bit, so all ones marks null and the maximum is one
        // below it; as a signed Java long the maximum is -2.
        return 0xffffffffffffffffL;
    }

    public static long sequenceNumMinValue()
    {
        return 0x0L;
    }

    public static long sequenceNumMaxValue()
    {
        return 0xfffffffffffffffeL;
    }

    public MessageHeaderEncoder sequenceNum(final long value)
    {
        // Occupies bytes 14 to 21 of the header, so the next field starts at 22.
        buffer.putLong(offset + 14, value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int localMessageIdEncodingOffset()
    {
        return 22;
    }

    public static int localMessageIdEncodingLength()
    {
        return 4;
    }

    public static int localMessageIdNullValue()
    {
        // Integer.MIN_VALUE is reserved as null for this signed 32-bit field, so the minimum
        // usable value is MIN_VALUE + 1.
        return 0x80000000;
    }

    public static int localMessageIdMinValue()
    {
        return 0x80000001;
    }

    public static int localMessageIdMaxValue()
    {
        return 0x7fffffff;
    }

    public MessageHeaderEncoder localMessageId(final int value)
    {
        buffer.putInt(offset + 22, value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int userIdEncodingOffset()
    {
        return 26;
    }

    public static int userIdEncodingLength()
    {
        return 4;
    }

    public static int userIdNullValue()
    {
        // Uses the same null and range scheme as localMessageId, and occupies bytes 26 to 29.
        return 0x80000000;
    }

    public static int userIdMinValue()
    {
        return 0x80000001;
    }

    public static int userIdMaxValue()
    {
        return 0x7fffffff;
    }

    public MessageHeaderEncoder userId(final int value)
    {
        buffer.putInt(offset + 26, value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public static int streamIdEncodingOffset()
    {
        return 30;
    }

    public static int streamIdEncodingLength()
    {
        return 2;
    }

    public static int streamIdNullValue()
    {
        return 65535;
    }

    public static int streamIdMinValue()
    {
        return 0;
    }

    public static int streamIdMaxValue()
    {
        return 65534;
    }

    public MessageHeaderEncoder streamId(final int value)
    {
        // This is the last field; its two bytes end exactly at ENCODED_LENGTH.
        buffer.putShort(offset + 30, (short)value, ByteOrder.LITTLE_ENDIAN);

        return this;
    }


    public String toString()
    {
        // An encoder that has never been wrapped yields an empty string rather than failing.
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    public StringBuilder appendTo(final StringBuilder builder)
    {
        // Returns the builder unchanged when no buffer has been wrapped.
        if (null == buffer)
        {
            return builder;
        }

        // A new decoder is created on each call and reads whatever bytes are currently at the
        // offset, so fields not yet set show their prior contents.
        final MessageHeaderDecoder decoder = new MessageHeaderDecoder();
        decoder.wrap(buffer, offset);

        return decoder.appendTo(builder);
    }
}
