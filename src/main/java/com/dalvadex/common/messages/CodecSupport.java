package com.dalvadex.common.messages;

import org.agrona.DirectBuffer;
import org.agrona.MutableDirectBuffer;

/**
 * Shared helpers for the codecs of this package. A fixed-length char field is US-ASCII
 * written as GreeksEncoder.productId(String) writes it: the characters, then 0 bytes up to the field
 * length. It reads back up to the first 0 byte, so a value must not itself contain '\0'.
 */
@SuppressWarnings("all")
final class CodecSupport
{
    private CodecSupport()
    {
    }

    /**
     * Writes value (null counts as empty) into the length bytes at index. A value longer than the
     * field throws before anything is written; chars above 127 are stored as '?'.
     */
    static void putChars(final MutableDirectBuffer buffer, final int index, final int length, final String value)
    {
        // A null value is written as empty, so the whole field becomes 0 padding.
        final int srcLength = null == value ? 0 : value.length();
        // The length is counted in chars, which equals bytes because the ASCII write stores one
        // byte per char.
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("String too large for copy: byte length=" + srcLength);
        }

        buffer.putStringWithoutLengthAscii(index, value);
        // Zero fill after the characters lets getChars stop there, e.g. "en" in an 8-byte field is
        // 'e', 'n' and six 0 bytes.
        for (int i = srcLength; i < length; ++i)
        {
            buffer.putByte(index + i, (byte)0);
        }
    }

    /**
     * Reads the length bytes at index up to the first 0 pad byte.
     */
    static String getChars(final DirectBuffer buffer, final int index, final int length)
    {
        int end = 0;
        // A value that fills its whole field has no 0 byte, so the loop is also bounded by length.
        while (end < length && buffer.getByte(index + end) != 0)
        {
            ++end;
        }

        return buffer.getStringWithoutLengthAscii(index, end);
    }

    /**
     * Starts a decoder's appendTo output, e.g. "[Greeks](sbeTemplateId=7175|sbeSchemaId=1|sbeSchemaVersion=1|sbeBlockLength=125):".
     */
    static StringBuilder appendHead(
        final StringBuilder builder, final String name, final int templateId, final int blockLength, final int version)
    {
        // Schema id 1 is written as a literal; it matches SCHEMA_ID in every codec here.
        return builder.append('[').append(name).append("](sbeTemplateId=").append(templateId)
            .append("|sbeSchemaId=1|sbeSchemaVersion=").append(version)
            .append("|sbeBlockLength=").append(blockLength).append("):");
    }
}
