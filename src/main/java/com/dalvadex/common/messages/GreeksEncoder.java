/*
 * Writes one fixed-size, packed, little-endian record into an Agrona mutable buffer. The record
 * holds a product identity, theoretical prices, Greeks, volatility and interest inputs, a user id,
 * a market time and a volatility type. A caller first calls wrap, or wrapAndApplyHeader to write
 * the message header before the body. The caller then calls the field setters in any order; each
 * writes at the wrapped offset plus its own fixed field offset and returns this for chaining. The
 * static accessors describe each field's id, position, size and value bounds, and
 * toString/appendTo read the written bytes back through GreeksDecoder.
 */
package com.dalvadex.common.messages;

import java.nio.ByteOrder;

import org.agrona.MutableDirectBuffer;

/**
 * Per-product Greeks with volatility specification. Includes product identification, timing, and full Greeks set.
 */
@SuppressWarnings("all")
public final class GreeksEncoder
{
    /**
     * Equals the end of the last field: midTheoPrice starts at 117 and is 8 bytes long, so 117 + 8
     * = 125. Resizing or inserting a field means changing this value and every later field offset.
     */
    public static final int BLOCK_LENGTH = 125;
    public static final int TEMPLATE_ID = 7175;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;
    /**
     * The multi-byte setters pass ByteOrder.LITTLE_ENDIAN directly instead of reading this
     * constant, so changing the constant alone would not change what gets written.
     */
    public static final java.nio.ByteOrder BYTE_ORDER = java.nio.ByteOrder.LITTLE_ENDIAN;

    private final GreeksEncoder parentMessage = this;
    /**
     * These are the target buffer and positions set by wrap. Every setter writes relative to
     * offset, and limit marks the end of the fixed block.
     */
    private MutableDirectBuffer buffer;
    private int initialOffset;
    private int offset;
    private int limit;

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

    public String sbeSemanticType()
    {
        return "GK";
    }

    public MutableDirectBuffer buffer()
    {
        return buffer;
    }

    public int initialOffset()
    {
        return initialOffset;
    }

    public int offset()
    {
        return offset;
    }

    /**
     * Precondition: the buffer must have room for BLOCK_LENGTH bytes starting at offset, because
     * the setters write up to offset + 124. The field is assigned only when a different buffer
     * object is passed; the resulting state is the same either way.
     */
    public GreeksEncoder wrap(
        final MutableDirectBuffer buffer,
        final int offset)
    {
        if (buffer != this.buffer)
        {
            this.buffer = buffer;
        }
        this.initialOffset = offset;
        this.offset = offset;
        // Moves limit to the end of the fixed block, so encodedLength reports 125 right after
        // wrapping. For example, offset 40 gives limit 165, and 165 - 40 = 125.
        limit(offset + BLOCK_LENGTH);

        return this;
    }

    /**
     * The header goes at the given offset, and the body is then wrapped just past it. The header
     * records the block length, template id, schema id and version alongside the body. Total bytes
     * used are MessageHeaderEncoder.ENCODED_LENGTH + 125.
     */
    public GreeksEncoder wrapAndApplyHeader(
        final MutableDirectBuffer buffer,
        final int offset,
        final MessageHeaderEncoder headerEncoder)
    {
        headerEncoder
            .wrap(buffer, offset)
                .blockLength(BLOCK_LENGTH)
                .templateId(TEMPLATE_ID)
                .schemaId(SCHEMA_ID)
                .version(SCHEMA_VERSION);

        // message body starts after the 32-byte header
        return wrap(buffer, offset + MessageHeaderEncoder.ENCODED_LENGTH);
    }

    /**
     * Counts only the body, from offset to limit. Header bytes written by wrapAndApplyHeader are
     * not included.
     */
    public int encodedLength()
    {
        return limit - offset;
    }

    public int limit()
    {
        return limit;
    }

    /**
     * Stores the value without any check. A later encodedLength then reflects whatever was stored
     * here rather than the fixed block size.
     */
    public void limit(final int limit)
    {
        this.limit = limit;
    }

    /**
     * From here on, each field has static accessors for its schema id, first schema version, byte
     * offset, byte length and bounds, plus an instance setter. The offsets and lengths returned
     * must match the constants the setters add to offset.
     */
    public static int uniqueProdIdId()
    {
        return 1;
    }

    public static int uniqueProdIdSinceVersion()
    {
        return 0;
    }

    public static int uniqueProdIdEncodingOffset()
    {
        return 0;
    }

    public static int uniqueProdIdEncodingLength()
    {
        return 4;
    }

    /**
     * Returns "required" for PRESENCE and the type name for SEMANTIC_TYPE; every other attribute
     * gets an empty string. The same pattern repeats for each field below.
     */
    public static String uniqueProdIdMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }
        return "";
    }

    /**
     * Integer.MIN_VALUE is reserved as the null marker, which is why the minimum is one above it.
     * The setter does not stop a caller from writing the marker itself.
     */
    public static int uniqueProdIdNullValue()
    {
        return 0x80000000;
    }

    public static int uniqueProdIdMinValue()
    {
        return 0x80000001;
    }

    public static int uniqueProdIdMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Occupies bytes 0 to 3 of the body. The value is written as given, with no check against the
     * min and max accessors.
     */
    public GreeksEncoder uniqueProdId(final int value)
    {
        buffer.putInt(offset + 0, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int productIdId()
    {
        return 2;
    }

    public static int productIdSinceVersion()
    {
        return 0;
    }

    public static int productIdEncodingOffset()
    {
        return 4;
    }

    public static int productIdEncodingLength()
    {
        return 20;
    }

    public static String productIdMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "String";
        }
        return "";
    }

    /**
     * Byte 0 is the null/padding byte, and 32 to 126 is the printable ASCII range. None of the
     * productId setters enforce this range.
     */
    public static byte productIdNullValue()
    {
        return (byte)0;
    }

    public static byte productIdMinValue()
    {
        return (byte)32;
    }

    public static byte productIdMaxValue()
    {
        return (byte)126;
    }

    public static int productIdLength()
    {
        return 20;
    }

    /**
     * Writes a single byte of the 20-byte array at offset + 4 + index. For example, index 3 lands
     * on offset + 7. Indexes outside 0 to 19 throw before anything is written.
     */
    public GreeksEncoder productId(final int index, final byte value)
    {
        if (index < 0 || index >= 20)
        {
            throw new IndexOutOfBoundsException("index out of range: index=" + index);
        }

        final int pos = offset + 4 + (index * 1);
        buffer.putByte(pos, value);

        return this;
    }

    public static String productIdCharacterEncoding()
    {
        return "US-ASCII";
    }

    /**
     * Always copies exactly 20 bytes. srcOffset must lie between 0 and src.length - 20: a 25-byte
     * array allows offsets 0 to 5, and an array shorter than 20 makes the upper bound negative, so
     * every offset throws.
     */
    public GreeksEncoder putProductId(final byte[] src, final int srcOffset)
    {
        final int length = 20;
        if (srcOffset < 0 || srcOffset > (src.length - length))
        {
            throw new IndexOutOfBoundsException("Copy will go out of range: offset=" + srcOffset);
        }

        buffer.putBytes(offset + 4, src, srcOffset, length);

        return this;
    }

    /**
     * A null src counts as length 0. The size check compares char count with the 20-byte slot,
     * which matches the byte count because the encoding is ASCII.
     */
    public GreeksEncoder productId(final String src)
    {
        final int length = 20;
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("String too large for copy: byte length=" + srcLength);
        }

        buffer.putStringWithoutLengthAscii(offset + 4, src);

        // Zero-fills the rest of the slot so a shorter value does not leave tail bytes from an
        // earlier, longer one. For example, "ABC" writes 3 bytes and then zeroes body bytes 7 to
        // 23.
        for (int start = srcLength; start < length; ++start)
        {
            buffer.putByte(offset + 4 + start, (byte)0);
        }

        return this;
    }

    /**
     * Narrows each char to one byte by hand, without going through the buffer's string method.
     */
    public GreeksEncoder productId(final CharSequence src)
    {
        final int length = 20;
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("CharSequence too large for copy: byte length=" + srcLength);
        }

        for (int i = 0; i < srcLength; i++)
        {
            final char charValue = src.charAt(i);
            // Chars above 127 become '?', so 'é' (233) is written as 63. Chars 0 to 127 pass
            // through unchanged, including control characters below the documented minimum of 32.
            final byte byteValue = charValue > 127 ? (byte)'?' : (byte)charValue;
            buffer.putByte(offset + 4 + i, byteValue);
        }

        // The same zero padding as the String overload. A null or empty source therefore leaves
        // all 20 bytes zero.
        for (int start = srcLength; start < length; ++start)
        {
            buffer.putByte(offset + 4 + start, (byte)0);
        }

        return this;
    }

    public static int bidTheoPriceId()
    {
        return 3;
    }

    public static int bidTheoPriceSinceVersion()
    {
        return 0;
    }

    public static int bidTheoPriceEncodingOffset()
    {
        return 24;
    }

    public static int bidTheoPriceEncodingLength()
    {
        return 8;
    }

    public static String bidTheoPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    /**
     * Every double field uses NaN as its null marker. Writing Double.NaN therefore produces the
     * same bytes as an unset value.
     */
    public static double bidTheoPriceNullValue()
    {
        return Double.NaN;
    }

    public static double bidTheoPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double bidTheoPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Bytes 24 to 31, immediately after the 20-byte productId at 4 to 23.
     */
    public GreeksEncoder bidTheoPrice(final double value)
    {
        buffer.putDouble(offset + 24, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int askTheoPriceId()
    {
        return 4;
    }

    public static int askTheoPriceSinceVersion()
    {
        return 0;
    }

    public static int askTheoPriceEncodingOffset()
    {
        return 32;
    }

    public static int askTheoPriceEncodingLength()
    {
        return 8;
    }

    public static String askTheoPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    public static double askTheoPriceNullValue()
    {
        return Double.NaN;
    }

    public static double askTheoPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double askTheoPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Bytes 32 to 39, right after bidTheoPrice.
     */
    public GreeksEncoder askTheoPrice(final double value)
    {
        buffer.putDouble(offset + 32, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int deltaId()
    {
        return 5;
    }

    public static int deltaSinceVersion()
    {
        return 0;
    }

    public static int deltaEncodingOffset()
    {
        return 40;
    }

    public static int deltaEncodingLength()
    {
        return 8;
    }

    public static String deltaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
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
     * Bytes 40 to 47. The Greeks delta, gamma, vega, theta and rho follow each other at 8-byte
     * steps.
     */
    public GreeksEncoder delta(final double value)
    {
        buffer.putDouble(offset + 40, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int gammaId()
    {
        return 6;
    }

    public static int gammaSinceVersion()
    {
        return 0;
    }

    public static int gammaEncodingOffset()
    {
        return 48;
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
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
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
     * Bytes 48 to 55.
     */
    public GreeksEncoder gamma(final double value)
    {
        buffer.putDouble(offset + 48, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int vegaId()
    {
        return 7;
    }

    public static int vegaSinceVersion()
    {
        return 0;
    }

    public static int vegaEncodingOffset()
    {
        return 56;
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
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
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

    public GreeksEncoder vega(final double value)
    {
        // Writes bytes 56 to 63.
        buffer.putDouble(offset + 56, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int thetaId()
    {
        return 8;
    }

    public static int thetaSinceVersion()
    {
        return 0;
    }

    public static int thetaEncodingOffset()
    {
        return 64;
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
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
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

    public GreeksEncoder theta(final double value)
    {
        // Writes bytes 64 to 71.
        buffer.putDouble(offset + 64, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int rhoId()
    {
        return 9;
    }

    public static int rhoSinceVersion()
    {
        return 0;
    }

    public static int rhoEncodingOffset()
    {
        return 72;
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
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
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

    public GreeksEncoder rho(final double value)
    {
        // Writes bytes 72 to 79, the last of the five Greeks.
        buffer.putDouble(offset + 72, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int underlyingPriceId()
    {
        return 10;
    }

    public static int underlyingPriceSinceVersion()
    {
        return 0;
    }

    public static int underlyingPriceEncodingOffset()
    {
        return 80;
    }

    public static int underlyingPriceEncodingLength()
    {
        return 8;
    }

    public static String underlyingPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    public static double underlyingPriceNullValue()
    {
        return Double.NaN;
    }

    public static double underlyingPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double underlyingPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public GreeksEncoder underlyingPrice(final double value)
    {
        // Bytes 80 to 87.
        buffer.putDouble(offset + 80, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int volMidId()
    {
        return 11;
    }

    public static int volMidSinceVersion()
    {
        return 0;
    }

    public static int volMidEncodingOffset()
    {
        return 88;
    }

    public static int volMidEncodingLength()
    {
        return 8;
    }

    public static String volMidMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    public static double volMidNullValue()
    {
        return Double.NaN;
    }

    public static double volMidMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double volMidMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public GreeksEncoder volMid(final double value)
    {
        // Bytes 88 to 95.
        buffer.putDouble(offset + 88, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int interestId()
    {
        return 12;
    }

    public static int interestSinceVersion()
    {
        return 0;
    }

    public static int interestEncodingOffset()
    {
        return 96;
    }

    public static int interestEncodingLength()
    {
        return 8;
    }

    public static String interestMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    public static double interestNullValue()
    {
        return Double.NaN;
    }

    public static double interestMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double interestMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public GreeksEncoder interest(final double value)
    {
        // Bytes 96 to 103. The next schema id after this field is 14, not 13.
        buffer.putDouble(offset + 96, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int userIdId()
    {
        return 14;
    }

    public static int userIdSinceVersion()
    {
        return 0;
    }

    public static int userIdEncodingOffset()
    {
        return 104;
    }

    public static int userIdEncodingLength()
    {
        return 4;
    }

    public static String userIdMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }
        return "";
    }

    public static int userIdNullValue()
    {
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

    /**
     * Bytes 104 to 107. Because this field is only 4 bytes and there is no padding, marketTime
     * starts at 108 and midTheoPrice at 117, neither a multiple of 8 from the body start.
     */
    public GreeksEncoder userId(final int value)
    {
        buffer.putInt(offset + 104, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int marketTimeId()
    {
        return 15;
    }

    public static int marketTimeSinceVersion()
    {
        return 0;
    }

    public static int marketTimeEncodingOffset()
    {
        return 108;
    }

    public static int marketTimeEncodingLength()
    {
        return 8;
    }

    public static String marketTimeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "long";
        }
        return "";
    }

    /**
     * Long.MIN_VALUE is reserved as the null marker, so the smallest allowed value is one above
     * it.
     */
    public static long marketTimeNullValue()
    {
        return 0x8000000000000000L;
    }

    public static long marketTimeMinValue()
    {
        return 0x8000000000000001L;
    }

    public static long marketTimeMaxValue()
    {
        return 0x7fffffffffffffffL;
    }

    public GreeksEncoder marketTime(final long value)
    {
        // Bytes 108 to 115.
        buffer.putLong(offset + 108, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int volatilityTypeId()
    {
        return 16;
    }

    public static int volatilityTypeSinceVersion()
    {
        return 0;
    }

    public static int volatilityTypeEncodingOffset()
    {
        return 116;
    }

    public static int volatilityTypeEncodingLength()
    {
        return 1;
    }

    public static String volatilityTypeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "int";
        }
        return "";
    }

    /**
     * Stores the enum's numeric value in the single byte at 116, and the cast keeps only the low 8
     * bits. A null argument throws NullPointerException when value() is called.
     */
    public GreeksEncoder volatilityType(final VolatilityType value)
    {
        buffer.putByte(offset + 116, (byte)value.value());
        return this;
    }


    public static int midTheoPriceId()
    {
        return 17;
    }

    public static int midTheoPriceSinceVersion()
    {
        return 0;
    }

    public static int midTheoPriceEncodingOffset()
    {
        return 117;
    }

    public static int midTheoPriceEncodingLength()
    {
        return 8;
    }

    public static String midTheoPriceMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }
        else if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }
        return "";
    }

    public static double midTheoPriceNullValue()
    {
        return Double.NaN;
    }

    public static double midTheoPriceMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double midTheoPriceMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public GreeksEncoder midTheoPrice(final double value)
    {
        // Bytes 117 to 124, the last field. It ends exactly at BLOCK_LENGTH.
        buffer.putDouble(offset + 117, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    @Override
    public String toString()
    {
        // Before any wrap there are no bytes to describe, so an empty string is returned.
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    /**
     * Allocates a fresh decoder on every call and reads the block from initialOffset using this
     * encoder's block length and version. Fields that have not been set yet show whatever bytes
     * the buffer already held. Without a buffer, the builder is returned unchanged.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        final GreeksDecoder decoder = new GreeksDecoder();
        decoder.wrap(buffer, initialOffset, BLOCK_LENGTH, SCHEMA_VERSION);

        return decoder.appendTo(builder);
    }
}
