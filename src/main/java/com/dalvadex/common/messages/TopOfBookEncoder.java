/*
 * Writes one fixed-size snapshot message straight into a caller's Agrona MutableDirectBuffer, with
 * a 384-byte body in little-endian order. A caller first calls wrap, or calls wrapAndApplyHeader
 * to write the message header in front. Either call fixes the body start in offset. Every field
 * setter then writes at offset plus a constant position, so setters can run in any order and each
 * returns this for chaining. Beside each setter, static methods report that field's schema id,
 * position, width, null, minimum and maximum values and meta attributes. toString and appendTo
 * read the written bytes back through TopOfBookDecoder.
 */
package com.dalvadex.common.messages;

import java.nio.ByteOrder;

import org.agrona.MutableDirectBuffer;

/**
 * The class holds no message values of its own; every value lives in the wrapped buffer, and the
 * only state is the buffer reference and the offsets that all setters share.
 */
@SuppressWarnings("all")
public final class TopOfBookEncoder
{
    /**
     * wrap sets limit to offset + 384, and wrapAndApplyHeader writes this same value into the
     * header's blockLength, so the header and the encoder agree on the body size.
     */
    public static final int BLOCK_LENGTH = 384;
    /**
     * TEMPLATE_ID, SCHEMA_ID and SCHEMA_VERSION go into the header in wrapAndApplyHeader;
     * SCHEMA_VERSION is also the acting version that appendTo passes to the decoder.
     */
    public static final int TEMPLATE_ID = 8466;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;
    /**
     * Every multi-byte setter passes LITTLE_ENDIAN itself rather than reading this constant, so
     * changing this field alone would not change the byte order written.
     */
    public static final java.nio.ByteOrder BYTE_ORDER = java.nio.ByteOrder.LITTLE_ENDIAN;

    private final TopOfBookEncoder parentMessage = this;
    /**
     * Stays null until the first wrap; toString and appendTo test for that null, but a setter
     * called before wrap throws NullPointerException on the buffer call.
     */
    private MutableDirectBuffer buffer;
    /**
     * Holds the body start given to wrap; appendTo decodes from here, so after wrapAndApplyHeader
     * it points past the header, not at it.
     */
    private int initialOffset;
    /**
     * Base for every field position: a setter writes at offset plus its constant, so with offset
     * 100, bidPx lands at bytes 124 to 131.
     */
    private int offset;
    /**
     * Set to offset + BLOCK_LENGTH by wrap; no field setter moves it, only limit(int) does.
     */
    private int limit;

    /**
     * These four instance methods return the class constants, so code that holds only an encoder
     * object can read the message identity.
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
     * Returns a fixed tag for the message as a whole; it is never written to the buffer.
     */
    public String sbeSemanticType()
    {
        return "TB";
    }

    /**
     * Returns null until wrap has been called once.
     */
    public MutableDirectBuffer buffer()
    {
        return buffer;
    }

    /**
     * After wrapAndApplyHeader this is the position past the header, not the offset the caller
     * passed in.
     */
    public int initialOffset()
    {
        return initialOffset;
    }

    /**
     * Always equal to initialOffset in this class, since wrap is the only place that sets either.
     */
    public int offset()
    {
        return offset;
    }

    /**
     * Binds the encoder to a buffer at the body start. Nothing is cleared, so any field the caller
     * does not set again keeps the bytes of an earlier message in that slot. The buffer must hold
     * at least offset + 384 bytes for the last setter to land inside it.
     */
    public TopOfBookEncoder wrap(final MutableDirectBuffer buffer, final int offset)
    {
        // The buffer field is reassigned only when a different object is passed; wrapping the same
        // buffer again just moves the offsets.
        if (buffer != this.buffer)
        {
            this.buffer = buffer;
        }
        // Both offsets take the same value; with offset 64, every field lands at 64 plus its
        // position and limit becomes 448.
        this.initialOffset = offset;
        this.offset = offset;
        // Goes through the public limit setter, so encodedLength() reads 384 right after this
        // call.
        limit(offset + BLOCK_LENGTH);

        return this;
    }

    /**
     * Writes the header at offset and then wraps the body right after it. The encoder's own
     * offsets skip the header, so the full message size is MessageHeaderEncoder.ENCODED_LENGTH
     * plus encodedLength().
     */
    public TopOfBookEncoder wrapAndApplyHeader(
        final MutableDirectBuffer buffer, final int offset, final MessageHeaderEncoder headerEncoder)
    {
        // headerEncoder is rewrapped at the caller's offset on every call, and its chained setters
        // copy this class's block length, template id, schema id and version into the header.
        headerEncoder
            .wrap(buffer, offset)
                .blockLength(BLOCK_LENGTH)
                .templateId(TEMPLATE_ID)
                .schemaId(SCHEMA_ID)
                .version(SCHEMA_VERSION);

        // the message body starts right after the 32-byte header
        return wrap(buffer, offset + MessageHeaderEncoder.ENCODED_LENGTH);
    }

    /**
     * Counts body bytes only, as limit minus offset: 384 after either wrap, because the header is
     * never included.
     */
    public int encodedLength()
    {
        return limit - offset;
    }

    /**
     * Ends the body at offset + 384 unless limit(int) has changed it.
     */
    public int limit()
    {
        return limit;
    }

    /**
     * Stores the value as given, so encodedLength follows it directly; limit(offset + 400) makes
     * encodedLength 400.
     */
    public void limit(final int limit)
    {
        this.limit = limit;
    }

    /**
     * This is the schema field id, 1; ids only name fields, and each field's byte position comes
     * from its EncodingOffset method instead.
     */
    public static int productIDId()
    {
        return 1;
    }

    /**
     * Every field in this message reports since-version 0, so all of them are present from the
     * first schema version.
     */
    public static int productIDSinceVersion()
    {
        return 0;
    }

    /**
     * productID opens the body at byte 0; with its 20 bytes, the next field starts at 20.
     */
    public static int productIDEncodingOffset()
    {
        return 0;
    }

    /**
     * Total width is 20 one-byte characters; productIDLength gives the same count as a character
     * count.
     */
    public static int productIDEncodingLength()
    {
        return 20;
    }

    /**
     * Compares by identity against the MetaAttribute constants: presence gives required, semantic
     * type gives String, and any other value, including null, gives an empty string.
     */
    public static String productIDMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "String";
        }

        return "";
    }

    /**
     * Zero marks an unused character; it is the same byte the string setters write as padding, so
     * an empty id reads as twenty null bytes.
     */
    public static byte productIDNullValue()
    {
        return (byte)0;
    }

    /**
     * These bounds span the printable ASCII range and are only reported; productID(int, byte)
     * writes any byte as given, so 10 is stored unchanged.
     */
    public static byte productIDMinValue()
    {
        return (byte)32;
    }

    public static byte productIDMaxValue()
    {
        return (byte)126;
    }

    /**
     * The three bulk setters hard-code this same 20 as their length.
     */
    public static int productIDLength()
    {
        return 20;
    }

    /**
     * Writes one character byte, with index limited to 0 through 19. Index 20 throws
     * IndexOutOfBoundsException rather than reaching uniqueProdID at body byte 20.
     */
    public TopOfBookEncoder productID(final int index, final byte value)
    {
        if (index < 0 || index >= 20)
        {
            throw new IndexOutOfBoundsException("index out of range: index=" + index);
        }

        // Each element is one byte, so index 7 lands at offset + 7.
        final int pos = this.offset + 0 + (index * 1);
        buffer.putByte(pos, value);

        return this;
    }

    /**
     * Names the character set; both string setters write one byte per character to match it.
     */
    public static String productIDCharacterEncoding() 
    {
        return "US-ASCII";
    }

    /**
     * Copies exactly 20 bytes from src, starting at srcOffset, with no padding added; the whole
     * range must lie inside src.
     */
    public TopOfBookEncoder putProductID(final byte[] src, final int srcOffset)
    {
        final int length = 20;
        // srcOffset must fall between 0 and src.length - 20: for a 25-byte array, 5 is the
        // largest. An array shorter than 20 makes that bound negative, so every offset throws. A
        // null array throws NullPointerException on src.length.
        if (srcOffset < 0 || srcOffset > (src.length - length))
        {
            throw new IndexOutOfBoundsException("Copy will go out of range: offset=" + srcOffset);
        }

        // The copy always fills the whole field, so the check above is the only case that writes
        // nothing.
        buffer.putBytes(this.offset + 0, src, srcOffset, length);

        return this;
    }

    /**
     * Writes the string's characters and then zero-fills the rest of the 20 bytes, so a shorter
     * value never leaves bytes of an older, longer one behind.
     */
    public TopOfBookEncoder productID(final String src)
    {
        final int length = 20;
        // Length is counted in chars, and a null string counts as 0; a 21-char string throws
        // before any byte is written.
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("String too large for copy: byte length=" + srcLength);
        }

        // The text goes to body bytes 0 through srcLength - 1 with no length prefix; only the zero
        // fill below separates it from the rest of the field.
        buffer.putStringWithoutLengthAscii(this.offset + 0, src);

        // For "ABC", srcLength is 3 and this loop zeroes bytes 3 to 19, seventeen bytes; a 20-char
        // string skips the loop.
        for (int start = srcLength; start < length; ++start)
        {
            buffer.putByte(this.offset + 0 + start, (byte)0);
        }

        return this;
    }

    /**
     * Follows the same contract as the String form but copies char by char, so a StringBuilder can
     * be written without first making a String.
     */
    public TopOfBookEncoder productID(final CharSequence src)
    {
        final int length = 20;
        // A null source counts as length 0, so the copy loop does nothing and all 20 bytes are
        // zeroed.
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("CharSequence too large for copy: byte length=" + srcLength);
        }

        for (int i = 0; i < srcLength; ++i)
        {
            // 'A' (65) is stored as byte 65 and 'é' (233) as '?' (63). Char 127 is not above 127,
            // and control characters are below it, so both are kept as their own byte values.
            final char charValue = src.charAt(i);
            // characters outside ASCII are written as '?'
            final byte byteValue = charValue > 127 ? (byte)'?' : (byte)charValue;
            buffer.putByte(this.offset + 0 + i, byteValue);
        }

        // Zero fill after the text, as in the String form; with 20 chars the loop runs zero times.
        for (int start = srcLength; start < length; ++start)
        {
            buffer.putByte(this.offset + 0 + start, (byte)0);
        }

        return this;
    }

    /**
     * Schema field id 2.
     */
    public static int uniqueProdIDId()
    {
        return 2;
    }

    public static int uniqueProdIDSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 20 to 23, directly after the 20-byte productID.
     */
    public static int uniqueProdIDEncodingOffset()
    {
        return 20;
    }

    public static int uniqueProdIDEncodingLength()
    {
        return 4;
    }

    /**
     * Reports required presence and an int semantic type; any other attribute gives an empty
     * string.
     */
    public static String uniqueProdIDMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }

        return "";
    }

    /**
     * 0x80000000 is Integer.MIN_VALUE, kept as the null marker, which is why the minimum is one
     * above it at 0x80000001.
     */
    public static int uniqueProdIDNullValue()
    {
        return 0x80000000;
    }

    public static int uniqueProdIDMinValue()
    {
        return 0x80000001;
    }

    public static int uniqueProdIDMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Writes the int little-endian at offset + 20; value 258 becomes bytes 02 01 00 00, and
     * uniqueProdIDNullValue() is stored like any other value.
     */
    public TopOfBookEncoder uniqueProdID(final int value)
    {
        buffer.putInt(this.offset + 20, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 3; ids 3 to 15 run in the same order as the positions that follow.
     */
    public static int bidPxId()
    {
        return 3;
    }

    public static int bidPxSinceVersion()
    {
        return 0;
    }

    /**
     * 24 is 20 + 4, so bidPx and each later 8-byte field start on a multiple of 8 from the body
     * start.
     */
    public static int bidPxEncodingOffset()
    {
        return 24;
    }

    public static int bidPxEncodingLength()
    {
        return 8;
    }

    /**
     * Fields reporting the semantic type Price and those reporting Qty are written the same way,
     * as plain 8-byte doubles.
     */
    public static String bidPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    /**
     * The null marker is NaN. In Java NaN == NaN is false, so testing for this null needs
     * Double.isNaN, not a comparison with bidPxNullValue().
     */
    public static double bidPxNullValue()
    {
        return Double.NaN;
    }

    /**
     * Double.MIN_VALUE is Java's smallest positive double, about 4.9e-324. Like the maximum it is
     * only reported, and bidPx writes any double given.
     */
    public static double bidPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 24; with the body at 1000, that is bytes 1024 to 1031.
     */
    public TopOfBookEncoder bidPx(final double value)
    {
        buffer.putDouble(this.offset + 24, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 4.
     */
    public static int bidSizeId()
    {
        return 4;
    }

    public static int bidSizeSinceVersion()
    {
        return 0;
    }

    /**
     * 32 is 24 + 8, directly after bidPx.
     */
    public static int bidSizeEncodingOffset()
    {
        return 32;
    }

    public static int bidSizeEncodingLength()
    {
        return 8;
    }

    /**
     * Reports required presence and the Qty semantic type.
     */
    public static String bidSizeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    /**
     * NaN is the null marker here as well, under the same Double.isNaN rule as bidPx.
     */
    public static double bidSizeNullValue()
    {
        return Double.NaN;
    }

    public static double bidSizeMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidSizeMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Stores the size as a double, so a fractional quantity such as 0.5 is kept as given.
     */
    public TopOfBookEncoder bidSize(final double value)
    {
        buffer.putDouble(this.offset + 32, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 5.
     */
    public static int offerPxId()
    {
        return 5;
    }

    public static int offerPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 40 to 47.
     */
    public static int offerPxEncodingOffset()
    {
        return 40;
    }

    public static int offerPxEncodingLength()
    {
        return 8;
    }

    public static String offerPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double offerPxNullValue()
    {
        return Double.NaN;
    }

    public static double offerPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 little-endian bytes at offset + 40.
     */
    public TopOfBookEncoder offerPx(final double value)
    {
        buffer.putDouble(this.offset + 40, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 6.
     */
    public static int offerSizeId()
    {
        return 6;
    }

    public static int offerSizeSinceVersion()
    {
        return 0;
    }

    public static int offerSizeEncodingOffset()
    {
        // Takes body bytes 48 to 55, the last of the four best bid and offer fields that begin at
        // 24.
        return 48;
    }

    public static int offerSizeEncodingLength()
    {
        return 8;
    }

    public static String offerSizeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double offerSizeNullValue()
    {
        return Double.NaN;
    }

    public static double offerSizeMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerSizeMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 48; with the body at 0, this is bytes 48 to 55.
     */
    public TopOfBookEncoder offerSize(final double value)
    {
        buffer.putDouble(this.offset + 48, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 7.
     */
    public static int lastPxId()
    {
        return 7;
    }

    public static int lastPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 56 to 63.
     */
    public static int lastPxEncodingOffset()
    {
        return 56;
    }

    public static int lastPxEncodingLength()
    {
        return 8;
    }

    public static String lastPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double lastPxNullValue()
    {
        return Double.NaN;
    }

    public static double lastPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lastPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 56.
     */
    public TopOfBookEncoder lastPx(final double value)
    {
        buffer.putDouble(this.offset + 56, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 8.
     */
    public static int totalVolumeTradedId()
    {
        return 8;
    }

    public static int totalVolumeTradedSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 64 to 71.
     */
    public static int totalVolumeTradedEncodingOffset()
    {
        return 64;
    }

    public static int totalVolumeTradedEncodingLength()
    {
        return 8;
    }

    /**
     * Reports the Qty semantic type, like the size fields.
     */
    public static String totalVolumeTradedMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double totalVolumeTradedNullValue()
    {
        return Double.NaN;
    }

    public static double totalVolumeTradedMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double totalVolumeTradedMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 64.
     */
    public TopOfBookEncoder totalVolumeTraded(final double value)
    {
        buffer.putDouble(this.offset + 64, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 9.
     */
    public static int totalValueTradedId()
    {
        return 9;
    }

    public static int totalValueTradedSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 72 to 79.
     */
    public static int totalValueTradedEncodingOffset()
    {
        return 72;
    }

    public static int totalValueTradedEncodingLength()
    {
        return 8;
    }

    /**
     * Unlike its neighbours this method has no semantic type branch, so SEMANTIC_TYPE gives an
     * empty string here, as any other attribute does.
     */
    public static String totalValueTradedMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        return "";
    }

    public static double totalValueTradedNullValue()
    {
        return Double.NaN;
    }

    public static double totalValueTradedMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double totalValueTradedMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 72.
     */
    public TopOfBookEncoder totalValueTraded(final double value)
    {
        buffer.putDouble(this.offset + 72, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 10.
     */
    public static int settlePriceId()
    {
        return 10;
    }

    public static int settlePriceSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 80 to 87.
     */
    public static int settlePriceEncodingOffset()
    {
        return 80;
    }

    public static int settlePriceEncodingLength()
    {
        return 8;
    }

    public static String settlePriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double settlePriceNullValue()
    {
        return Double.NaN;
    }

    public static double settlePriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double settlePriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 80.
     */
    public TopOfBookEncoder settlePrice(final double value)
    {
        buffer.putDouble(this.offset + 80, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 11.
     */
    public static int openPxId()
    {
        return 11;
    }

    public static int openPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 88 to 95; highPx, lowPx and closePx follow in steps of 8.
     */
    public static int openPxEncodingOffset()
    {
        return 88;
    }

    public static int openPxEncodingLength()
    {
        return 8;
    }

    public static String openPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double openPxNullValue()
    {
        return Double.NaN;
    }

    public static double openPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double openPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 88.
     */
    public TopOfBookEncoder openPx(final double value)
    {
        buffer.putDouble(this.offset + 88, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 12.
     */
    public static int highPxId()
    {
        return 12;
    }

    public static int highPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 96 to 103.
     */
    public static int highPxEncodingOffset()
    {
        return 96;
    }

    public static int highPxEncodingLength()
    {
        return 8;
    }

    public static String highPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double highPxNullValue()
    {
        return Double.NaN;
    }

    public static double highPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double highPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 96.
     */
    public TopOfBookEncoder highPx(final double value)
    {
        buffer.putDouble(this.offset + 96, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 13.
     */
    public static int lowPxId()
    {
        return 13;
    }

    public static int lowPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 104 to 111.
     */
    public static int lowPxEncodingOffset()
    {
        return 104;
    }

    public static int lowPxEncodingLength()
    {
        return 8;
    }

    public static String lowPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double lowPxNullValue()
    {
        return Double.NaN;
    }

    public static double lowPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lowPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 104.
     */
    public TopOfBookEncoder lowPx(final double value)
    {
        buffer.putDouble(this.offset + 104, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 14.
     */
    public static int closePxId()
    {
        return 14;
    }

    public static int closePxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 112 to 119, ending the run of twelve doubles that began at 24.
     */
    public static int closePxEncodingOffset()
    {
        return 112;
    }

    public static int closePxEncodingLength()
    {
        return 8;
    }

    public static String closePxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double closePxNullValue()
    {
        return Double.NaN;
    }

    public static double closePxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double closePxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 112.
     */
    public TopOfBookEncoder closePx(final double value)
    {
        buffer.putDouble(this.offset + 112, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 15.
     */
    public static int tradingStatusId()
    {
        return 15;
    }

    public static int tradingStatusSinceVersion()
    {
        return 0;
    }

    /**
     * Starts at body byte 120, right after closePx.
     */
    public static int tradingStatusEncodingOffset()
    {
        return 120;
    }

    public static int tradingStatusEncodingLength()
    {
        return 4;
    }

    /**
     * Reports required presence and an int semantic type.
     */
    public static String tradingStatusMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }

        return "";
    }

    /**
     * Uses the same signed int scheme as uniqueProdID: Integer.MIN_VALUE marks null, and the valid
     * range runs from 0x80000001 to 0x7fffffff.
     */
    public static int tradingStatusNullValue()
    {
        return 0x80000000;
    }

    public static int tradingStatusMinValue()
    {
        return 0x80000001;
    }

    public static int tradingStatusMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * tradingStatus and eventTime are the only 4-byte fields after uniqueProdID; they share bytes
     * 120 to 127, so openPosition at 128 stays 8-aligned with the body start.
     */
    public TopOfBookEncoder tradingStatus(final int value)
    {
        // Writes 4 little-endian bytes at offset + 120, so value 2 becomes 02 00 00 00.
        buffer.putInt(this.offset + 120, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 17; the next id, 18, goes to openPosition.
     */
    public static int eventTimeId()
    {
        return 17;
    }

    public static int eventTimeSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 124 to 127.
     */
    public static int eventTimeEncodingOffset()
    {
        return 124;
    }

    public static int eventTimeEncodingLength()
    {
        return 4;
    }

    /**
     * Reports an int semantic type, although its value range below is unsigned 32-bit.
     */
    public static String eventTimeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }

        return "";
    }

    /**
     * The range is unsigned 32-bit, 0 to 0xfffffffe (4294967294), with 0xffffffff (4294967295) as
     * null; that is why these methods and the setter use long.
     */
    public static long eventTimeNullValue()
    {
        return 0xffffffffL;
    }

    public static long eventTimeMinValue()
    {
        return 0x0L;
    }

    public static long eventTimeMaxValue()
    {
        return 0xfffffffeL;
    }

    public TopOfBookEncoder eventTime(final long value)
    {
        // The cast keeps only the low 32 bits: 0xffffffffL is written as int -1, bytes ff ff ff
        // ff, and a long of 0x100000005L would be stored as 5.
        buffer.putInt(this.offset + 124, (int)value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    /**
     * Schema field id 18.
     */
    public static int openPositionId()
    {
        return 18;
    }

    public static int openPositionSinceVersion()
    {
        return 0;
    }

    /**
     * 128 is 124 + 4, the first byte after eventTime.
     */
    public static int openPositionEncodingOffset()
    {
        return 128;
    }

    public static int openPositionEncodingLength()
    {
        return 8;
    }

    /**
     * Reports the Qty semantic type.
     */
    public static String openPositionMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double openPositionNullValue()
    {
        return Double.NaN;
    }

    public static double openPositionMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double openPositionMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 128.
     */
    public TopOfBookEncoder openPosition(final double value)
    {
        buffer.putDouble(this.offset + 128, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 19.
     */
    public static int prevOpenPositionId()
    {
        return 19;
    }

    public static int prevOpenPositionSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 136 to 143.
     */
    public static int prevOpenPositionEncodingOffset()
    {
        return 136;
    }

    public static int prevOpenPositionEncodingLength()
    {
        return 8;
    }

    public static String prevOpenPositionMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double prevOpenPositionNullValue()
    {
        return Double.NaN;
    }

    public static double prevOpenPositionMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double prevOpenPositionMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 136.
     */
    public TopOfBookEncoder prevOpenPosition(final double value)
    {
        buffer.putDouble(this.offset + 136, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 20.
     */
    public static int transactTimeId()
    {
        return 20;
    }

    public static int transactTimeSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 144 to 151.
     */
    public static int transactTimeEncodingOffset()
    {
        return 144;
    }

    public static int transactTimeEncodingLength()
    {
        return 8;
    }

    /**
     * Reports UTCTimestamp as the semantic type; the setter stores the long exactly as given, with
     * no unit conversion.
     */
    public static String transactTimeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "UTCTimestamp";
        }

        return "";
    }

    /**
     * As a signed Java long, the null 0xffffffffffffffffL is -1 and the maximum
     * 0xfffffffffffffffeL is -2. These bounds are unsigned, so comparing against them needs
     * Long.compareUnsigned or equality, not a plain less-than.
     */
    public static long transactTimeNullValue()
    {
        return 0xffffffffffffffffL;
    }

    public static long transactTimeMinValue()
    {
        return 0x0L;
    }

    public static long transactTimeMaxValue()
    {
        return 0xfffffffffffffffeL;
    }

    public TopOfBookEncoder transactTime(final long value)
    {
        // Writes all 64 bits little-endian at offset + 144; unlike eventTime, nothing is narrowed.
        buffer.putLong(this.offset + 144, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 21; ids 21 to 28 follow the positions 152 to 208 in steps of 8.
     */
    public static int deltaId()
    {
        return 21;
    }

    public static int deltaSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 152 to 159.
     */
    public static int deltaEncodingOffset()
    {
        return 152;
    }

    public static int deltaEncodingLength()
    {
        return 8;
    }

    /**
     * Reports the Price semantic type, as each field from here through avgPrice does.
     */
    public static String deltaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double deltaNullValue()
    {
        return Double.NaN;
    }

    public static double deltaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double deltaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 152.
     */
    public TopOfBookEncoder delta(final double value)
    {
        buffer.putDouble(this.offset + 152, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 22.
     */
    public static int gammaId()
    {
        return 22;
    }

    public static int gammaSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 160 to 167.
     */
    public static int gammaEncodingOffset()
    {
        return 160;
    }

    public static int gammaEncodingLength()
    {
        return 8;
    }

    public static String gammaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double gammaNullValue()
    {
        return Double.NaN;
    }

    public static double gammaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double gammaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 160.
     */
    public TopOfBookEncoder gamma(final double value)
    {
        buffer.putDouble(this.offset + 160, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 23.
     */
    public static int vegaId()
    {
        return 23;
    }

    public static int vegaSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 168 to 175.
     */
    public static int vegaEncodingOffset()
    {
        return 168;
    }

    public static int vegaEncodingLength()
    {
        return 8;
    }

    public static String vegaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double vegaNullValue()
    {
        return Double.NaN;
    }

    public static double vegaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double vegaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 168.
     */
    public TopOfBookEncoder vega(final double value)
    {
        buffer.putDouble(this.offset + 168, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 24.
     */
    public static int thetaId()
    {
        return 24;
    }

    public static int thetaSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 176 to 183.
     */
    public static int thetaEncodingOffset()
    {
        return 176;
    }

    public static int thetaEncodingLength()
    {
        return 8;
    }

    public static String thetaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double thetaNullValue()
    {
        return Double.NaN;
    }

    public static double thetaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double thetaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 176.
     */
    public TopOfBookEncoder theta(final double value)
    {
        buffer.putDouble(this.offset + 176, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 25.
     */
    public static int rhoId()
    {
        return 25;
    }

    public static int rhoSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 184 to 191.
     */
    public static int rhoEncodingOffset()
    {
        return 184;
    }

    public static int rhoEncodingLength()
    {
        return 8;
    }

    public static String rhoMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double rhoNullValue()
    {
        return Double.NaN;
    }

    public static double rhoMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double rhoMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 184.
     */
    public TopOfBookEncoder rho(final double value)
    {
        buffer.putDouble(this.offset + 184, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 26.
     */
    public static int theoPxId()
    {
        return 26;
    }

    public static int theoPxSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 192 to 199.
     */
    public static int theoPxEncodingOffset()
    {
        return 192;
    }

    public static int theoPxEncodingLength()
    {
        return 8;
    }

    public static String theoPxMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double theoPxNullValue()
    {
        return Double.NaN;
    }

    public static double theoPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double theoPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 192.
     */
    public TopOfBookEncoder theoPx(final double value)
    {
        buffer.putDouble(this.offset + 192, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 27.
     */
    public static int bidVolId()
    {
        return 27;
    }

    public static int bidVolSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 200 to 207.
     */
    public static int bidVolEncodingOffset()
    {
        return 200;
    }

    public static int bidVolEncodingLength()
    {
        return 8;
    }

    public static String bidVolMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double bidVolNullValue()
    {
        return Double.NaN;
    }

    public static double bidVolMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidVolMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 200.
     */
    public TopOfBookEncoder bidVol(final double value)
    {
        buffer.putDouble(this.offset + 200, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 28.
     */
    public static int askVolId()
    {
        return 28;
    }

    public static int askVolSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 208 to 215.
     */
    public static int askVolEncodingOffset()
    {
        return 208;
    }

    public static int askVolEncodingLength()
    {
        return 8;
    }

    public static String askVolMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double askVolNullValue()
    {
        return Double.NaN;
    }

    public static double askVolMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double askVolMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 208.
     */
    public TopOfBookEncoder askVol(final double value)
    {
        buffer.putDouble(this.offset + 208, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 30; ids are not consecutive here, and only the encoding offset decides where
     * a field sits.
     */
    public static int midVolId()
    {
        return 30;
    }

    public static int midVolSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 216 to 223, directly after askVol.
     */
    public static int midVolEncodingOffset()
    {
        return 216;
    }

    public static int midVolEncodingLength()
    {
        return 8;
    }

    public static String midVolMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double midVolNullValue()
    {
        return Double.NaN;
    }

    public static double midVolMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double midVolMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 216.
     */
    public TopOfBookEncoder midVol(final double value)
    {
        buffer.putDouble(this.offset + 216, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 31.
     */
    public static int lastVolId()
    {
        return 31;
    }

    public static int lastVolSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 224 to 231.
     */
    public static int lastVolEncodingOffset()
    {
        return 224;
    }

    public static int lastVolEncodingLength()
    {
        return 8;
    }

    public static String lastVolMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double lastVolNullValue()
    {
        return Double.NaN;
    }

    public static double lastVolMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lastVolMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 224.
     */
    public TopOfBookEncoder lastVol(final double value)
    {
        buffer.putDouble(this.offset + 224, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 32.
     */
    public static int upperLimitPriceId()
    {
        return 32;
    }

    public static int upperLimitPriceSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 232 to 239.
     */
    public static int upperLimitPriceEncodingOffset()
    {
        return 232;
    }

    public static int upperLimitPriceEncodingLength()
    {
        return 8;
    }

    public static String upperLimitPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double upperLimitPriceNullValue()
    {
        return Double.NaN;
    }

    public static double upperLimitPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double upperLimitPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 232.
     */
    public TopOfBookEncoder upperLimitPrice(final double value)
    {
        buffer.putDouble(this.offset + 232, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 33.
     */
    public static int lowerLimitPriceId()
    {
        return 33;
    }

    public static int lowerLimitPriceSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 240 to 247.
     */
    public static int lowerLimitPriceEncodingOffset()
    {
        return 240;
    }

    public static int lowerLimitPriceEncodingLength()
    {
        return 8;
    }

    public static String lowerLimitPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double lowerLimitPriceNullValue()
    {
        return Double.NaN;
    }

    public static double lowerLimitPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lowerLimitPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 240.
     */
    public TopOfBookEncoder lowerLimitPrice(final double value)
    {
        buffer.putDouble(this.offset + 240, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 34.
     */
    public static int avgPriceId()
    {
        return 34;
    }

    public static int avgPriceSinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 248 to 255.
     */
    public static int avgPriceEncodingOffset()
    {
        return 248;
    }

    public static int avgPriceEncodingLength()
    {
        return 8;
    }

    public static String avgPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double avgPriceNullValue()
    {
        return Double.NaN;
    }

    public static double avgPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double avgPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * avgPrice covers body bytes 248 to 255; the depth levels 2 to 5 follow, and the last of them,
     * offerSize5, covers 376 to 383, so 376 + 8 = 384 exactly fills the block.
     */
    public TopOfBookEncoder avgPrice(final double value)
    {
        // Writes 8 bytes at offset + 248; with the body at 500, that is bytes 748 to 755.
        buffer.putDouble(this.offset + 248, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 41; levels 2 to 5 use ids 41 to 56 in field order, one per field.
     */
    public static int bidPx2Id()
    {
        return 41;
    }

    public static int bidPx2SinceVersion()
    {
        return 0;
    }

    /**
     * Each depth level takes 32 bytes, in the order bid price, bid size, offer price, offer size.
     * Level k starts at 256 + 32 × (k − 2), so level 3 starts at 288 and level 5 at 352.
     */
    public static int bidPx2EncodingOffset()
    {
        return 256;
    }

    public static int bidPx2EncodingLength()
    {
        return 8;
    }

    /**
     * Within each level, prices report Price and sizes report Qty.
     */
    public static String bidPx2MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double bidPx2NullValue()
    {
        return Double.NaN;
    }

    public static double bidPx2MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidPx2MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 256, the first byte after avgPrice.
     */
    public TopOfBookEncoder bidPx2(final double value)
    {
        buffer.putDouble(this.offset + 256, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 42.
     */
    public static int bidSize2Id()
    {
        return 42;
    }

    public static int bidSize2SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 264 to 271, level 2 start plus 8.
     */
    public static int bidSize2EncodingOffset()
    {
        return 264;
    }

    public static int bidSize2EncodingLength()
    {
        return 8;
    }

    public static String bidSize2MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double bidSize2NullValue()
    {
        return Double.NaN;
    }

    public static double bidSize2MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidSize2MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 264.
     */
    public TopOfBookEncoder bidSize2(final double value)
    {
        buffer.putDouble(this.offset + 264, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 43.
     */
    public static int offerPx2Id()
    {
        return 43;
    }

    public static int offerPx2SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 272 to 279, level 2 start plus 16.
     */
    public static int offerPx2EncodingOffset()
    {
        return 272;
    }

    public static int offerPx2EncodingLength()
    {
        return 8;
    }

    public static String offerPx2MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double offerPx2NullValue()
    {
        return Double.NaN;
    }

    public static double offerPx2MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerPx2MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 272.
     */
    public TopOfBookEncoder offerPx2(final double value)
    {
        buffer.putDouble(this.offset + 272, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 44.
     */
    public static int offerSize2Id()
    {
        return 44;
    }

    public static int offerSize2SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 280 to 287, the last slot of level 2.
     */
    public static int offerSize2EncodingOffset()
    {
        return 280;
    }

    public static int offerSize2EncodingLength()
    {
        return 8;
    }

    public static String offerSize2MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double offerSize2NullValue()
    {
        return Double.NaN;
    }

    public static double offerSize2MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerSize2MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 280.
     */
    public TopOfBookEncoder offerSize2(final double value)
    {
        buffer.putDouble(this.offset + 280, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 45.
     */
    public static int bidPx3Id()
    {
        return 45;
    }

    public static int bidPx3SinceVersion()
    {
        return 0;
    }

    /**
     * Level 3 starts here: 256 + 32 = 288.
     */
    public static int bidPx3EncodingOffset()
    {
        return 288;
    }

    public static int bidPx3EncodingLength()
    {
        return 8;
    }

    public static String bidPx3MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double bidPx3NullValue()
    {
        return Double.NaN;
    }

    public static double bidPx3MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidPx3MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 288.
     */
    public TopOfBookEncoder bidPx3(final double value)
    {
        buffer.putDouble(this.offset + 288, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 46.
     */
    public static int bidSize3Id()
    {
        return 46;
    }

    public static int bidSize3SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 296 to 303.
     */
    public static int bidSize3EncodingOffset()
    {
        return 296;
    }

    public static int bidSize3EncodingLength()
    {
        return 8;
    }

    public static String bidSize3MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double bidSize3NullValue()
    {
        return Double.NaN;
    }

    public static double bidSize3MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidSize3MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 296.
     */
    public TopOfBookEncoder bidSize3(final double value)
    {
        buffer.putDouble(this.offset + 296, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 47.
     */
    public static int offerPx3Id()
    {
        return 47;
    }

    public static int offerPx3SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 304 to 311.
     */
    public static int offerPx3EncodingOffset()
    {
        return 304;
    }

    public static int offerPx3EncodingLength()
    {
        return 8;
    }

    public static String offerPx3MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double offerPx3NullValue()
    {
        return Double.NaN;
    }

    public static double offerPx3MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerPx3MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 304.
     */
    public TopOfBookEncoder offerPx3(final double value)
    {
        buffer.putDouble(this.offset + 304, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 48.
     */
    public static int offerSize3Id()
    {
        return 48;
    }

    public static int offerSize3SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 312 to 319, closing level 3.
     */
    public static int offerSize3EncodingOffset()
    {
        return 312;
    }

    public static int offerSize3EncodingLength()
    {
        return 8;
    }

    public static String offerSize3MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double offerSize3NullValue()
    {
        return Double.NaN;
    }

    public static double offerSize3MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerSize3MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 312.
     */
    public TopOfBookEncoder offerSize3(final double value)
    {
        buffer.putDouble(this.offset + 312, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 49.
     */
    public static int bidPx4Id()
    {
        return 49;
    }

    public static int bidPx4SinceVersion()
    {
        return 0;
    }

    /**
     * Level 4 starts here: 256 + 64 = 320.
     */
    public static int bidPx4EncodingOffset()
    {
        return 320;
    }

    public static int bidPx4EncodingLength()
    {
        return 8;
    }

    public static String bidPx4MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double bidPx4NullValue()
    {
        return Double.NaN;
    }

    public static double bidPx4MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidPx4MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 320.
     */
    public TopOfBookEncoder bidPx4(final double value)
    {
        buffer.putDouble(this.offset + 320, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 50.
     */
    public static int bidSize4Id()
    {
        return 50;
    }

    public static int bidSize4SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 328 to 335.
     */
    public static int bidSize4EncodingOffset()
    {
        return 328;
    }

    public static int bidSize4EncodingLength()
    {
        return 8;
    }

    public static String bidSize4MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double bidSize4NullValue()
    {
        return Double.NaN;
    }

    public static double bidSize4MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidSize4MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 328.
     */
    public TopOfBookEncoder bidSize4(final double value)
    {
        buffer.putDouble(this.offset + 328, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 51.
     */
    public static int offerPx4Id()
    {
        return 51;
    }

    public static int offerPx4SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 336 to 343.
     */
    public static int offerPx4EncodingOffset()
    {
        return 336;
    }

    public static int offerPx4EncodingLength()
    {
        return 8;
    }

    public static String offerPx4MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double offerPx4NullValue()
    {
        return Double.NaN;
    }

    public static double offerPx4MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerPx4MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 336.
     */
    public TopOfBookEncoder offerPx4(final double value)
    {
        buffer.putDouble(this.offset + 336, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 52.
     */
    public static int offerSize4Id()
    {
        return 52;
    }

    public static int offerSize4SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 344 to 351, closing level 4.
     */
    public static int offerSize4EncodingOffset()
    {
        return 344;
    }

    public static int offerSize4EncodingLength()
    {
        return 8;
    }

    public static String offerSize4MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double offerSize4NullValue()
    {
        return Double.NaN;
    }

    public static double offerSize4MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerSize4MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 344.
     */
    public TopOfBookEncoder offerSize4(final double value)
    {
        buffer.putDouble(this.offset + 344, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 53.
     */
    public static int bidPx5Id()
    {
        return 53;
    }

    public static int bidPx5SinceVersion()
    {
        return 0;
    }

    /**
     * Level 5 starts here: 256 + 96 = 352.
     */
    public static int bidPx5EncodingOffset()
    {
        return 352;
    }

    public static int bidPx5EncodingLength()
    {
        return 8;
    }

    public static String bidPx5MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double bidPx5NullValue()
    {
        return Double.NaN;
    }

    public static double bidPx5MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidPx5MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 352.
     */
    public TopOfBookEncoder bidPx5(final double value)
    {
        buffer.putDouble(this.offset + 352, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 54.
     */
    public static int bidSize5Id()
    {
        return 54;
    }

    public static int bidSize5SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 360 to 367.
     */
    public static int bidSize5EncodingOffset()
    {
        return 360;
    }

    public static int bidSize5EncodingLength()
    {
        return 8;
    }

    public static String bidSize5MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double bidSize5NullValue()
    {
        return Double.NaN;
    }

    public static double bidSize5MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidSize5MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 360.
     */
    public TopOfBookEncoder bidSize5(final double value)
    {
        buffer.putDouble(this.offset + 360, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 55.
     */
    public static int offerPx5Id()
    {
        return 55;
    }

    public static int offerPx5SinceVersion()
    {
        return 0;
    }

    /**
     * Takes body bytes 368 to 375.
     */
    public static int offerPx5EncodingOffset()
    {
        return 368;
    }

    public static int offerPx5EncodingLength()
    {
        return 8;
    }

    public static String offerPx5MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Price";
        }

        return "";
    }

    public static double offerPx5NullValue()
    {
        return Double.NaN;
    }

    public static double offerPx5MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerPx5MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 368.
     */
    public TopOfBookEncoder offerPx5(final double value)
    {
        buffer.putDouble(this.offset + 368, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    /**
     * Schema field id 56, the highest id in this message.
     */
    public static int offerSize5Id()
    {
        return 56;
    }

    public static int offerSize5SinceVersion()
    {
        return 0;
    }

    /**
     * The last field in the block, taking body bytes 376 to 383.
     */
    public static int offerSize5EncodingOffset()
    {
        return 376;
    }

    public static int offerSize5EncodingLength()
    {
        return 8;
    }

    public static String offerSize5MetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "Qty";
        }

        return "";
    }

    public static double offerSize5NullValue()
    {
        return Double.NaN;
    }

    public static double offerSize5MinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double offerSize5MaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes 8 bytes at offset + 376; a buffer shorter than offset + 384 cannot take this write.
     */
    public TopOfBookEncoder offerSize5(final double value)
    {
        buffer.putDouble(this.offset + 376, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    /**
     * Returns an empty string before any wrap. Otherwise it decodes the current bytes, so a field
     * not yet set shows whatever the buffer already held there.
     */
    public String toString()
    {
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    /**
     * Returns the builder untouched when no buffer is wrapped. Otherwise it appends the decoded
     * text and returns the decoder's result.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        // A new decoder is made on every call, so each toString or appendTo allocates.
        final TopOfBookDecoder decoder = new TopOfBookDecoder();
        // Decodes from initialOffset with this class's block length and version, so only the body
        // is read, never the header that wrapAndApplyHeader wrote before it.
        decoder.wrap(buffer, initialOffset, BLOCK_LENGTH, SCHEMA_VERSION);

        return decoder.appendTo(builder);
    }
}
