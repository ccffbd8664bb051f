/*
 * Writes one fixed-size, little-endian Position message body into an Agrona MutableDirectBuffer.
 * The caller first calls wrap, or wrapAndApplyHeader to put a message header in front. The caller
 * then calls the fluent field setters in any order. Each setter writes at a fixed byte position
 * counted from the wrapped offset. The static per-field methods give each field's id, version,
 * byte offset, byte length, null, min and max values and meta attributes, so other code can
 * inspect the layout without an instance. toString and appendTo reread the bytes through
 * PositionDecoder, so what they print is what sits in the buffer.
 */
package com.dalvadex.common.messages;

import org.agrona.MutableDirectBuffer;

@SuppressWarnings("all")
public final class PositionEncoder
{
    /**
     * The fixed body size in bytes. Eight int fields take 4 bytes each (32), productID takes 20,
     * and the 45 double fields take 8 bytes each (360), so 32 + 20 + 360 = 412. The last field,
     * gammaOnePercent, starts at 404 and ends at byte 411. wrap uses this value to set the limit,
     * and appendTo passes it to the decoder as the block length.
     */
    public static final int BLOCK_LENGTH = 412;
    /**
     * wrapAndApplyHeader writes this template id, together with the schema id and version below,
     * into the message header. A reader can then tell which body follows, so these values must
     * match whatever decodes the message.
     */
    public static final int TEMPLATE_ID = 3466;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;
    /**
     * The setters pass java.nio.ByteOrder.LITTLE_ENDIAN directly and do not read this constant.
     * Changing it alone would not change how any field is written.
     */
    public static final java.nio.ByteOrder BYTE_ORDER = java.nio.ByteOrder.LITTLE_ENDIAN;

    private final PositionEncoder parentMessage = this;
    /**
     * Stays null until the first wrap. Every setter dereferences it, so calling a setter before
     * wrap throws NullPointerException. toString and appendTo test for null and return early
     * instead.
     */
    private MutableDirectBuffer buffer;
    /**
     * Start of the body as given to the most recent wrap. appendTo decodes from here, so after
     * wrapAndApplyHeader it points past the header, not at it.
     */
    private int initialOffset;
    /**
     * Base that every field setter adds its fixed offset to. Only wrap assigns it, and wrap sets
     * it equal to initialOffset.
     */
    private int offset;
    /**
     * End of the bytes this encoder accounts for. wrap sets it to offset + 412, and only the
     * public limit(int) setter can move it afterwards.
     */
    private int limit;

    /**
     * These sbe accessors return the static constants through an instance, so code holding only an
     * encoder object can read the block length, template, schema and version.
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

    public String sbeSemanticType()
    {
        return "P";
    }

    /**
     * Returns the buffer reference from the last wrap, or null if wrap has never been called.
     */
    public MutableDirectBuffer buffer()
    {
        return buffer;
    }

    /**
     * Reports where the body starts. It equals offset() after any wrap because wrap assigns both
     * from the same argument.
     */
    public int initialOffset()
    {
        return initialOffset;
    }

    public int offset()
    {
        return offset;
    }

    /**
     * Points the encoder at the buffer without writing any bytes. Bytes left from earlier use stay
     * in place until a setter overwrites them, so a field that is never set keeps whatever the
     * buffer held. For example, wrapping at offset 64 gives offset = initialOffset = 64 and limit
     * = 476. The method does not check that the buffer holds offset + 412 bytes.
     */
    public PositionEncoder wrap(final MutableDirectBuffer buffer, final int offset)
    {
        // Only a reference comparison, so rewrapping the same buffer skips the store. The state
        // after wrap is the same either way.
        if (buffer != this.buffer)
        {
            this.buffer = buffer;
        }
        this.initialOffset = offset;
        this.offset = offset;
        // Goes through the public setter, so limit follows the same path as an external call to
        // limit(int).
        limit(offset + BLOCK_LENGTH);

        return this;
    }

    /**
     * Writes the header fields through headerEncoder at offset, then wraps the body directly after
     * the header. As a result, offset, initialOffset and encodedLength all describe the body
     * alone. The full message length is MessageHeaderEncoder.ENCODED_LENGTH plus encodedLength().
     * The header encoder is wrapped at the same buffer and offset, so the caller can keep using it
     * afterwards.
     */
    public PositionEncoder wrapAndApplyHeader(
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

        // the message header occupies 32 bytes
        return wrap(buffer, offset + MessageHeaderEncoder.ENCODED_LENGTH);
    }

    /**
     * Computed as limit minus offset. It is 412 after wrap and changes only if limit(int) has been
     * called with another value.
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
     * Stores any int without checking it. A value below offset makes encodedLength negative.
     */
    public void limit(final int limit)
    {
        this.limit = limit;
    }

    /**
     * Field ids start at 1 here and rise by one for each field in layout order, ending at 54 for
     * gammaOnePercent.
     */
    public static int portfolioIDId()
    {
        return 1;
    }

    /**
     * Each field in this message reports since-version 0, so every field is present from schema
     * version 0 onward. SCHEMA_VERSION itself is 1.
     */
    public static int portfolioIDSinceVersion()
    {
        return 0;
    }

    /**
     * Relative to offset, not to the buffer start. portfolioID is the first field, so it begins
     * exactly at the wrapped offset.
     */
    public static int portfolioIDEncodingOffset()
    {
        return 0;
    }

    public static int portfolioIDEncodingLength()
    {
        return 4;
    }

    /**
     * Returns "required" for PRESENCE and "int" for SEMANTIC_TYPE. Any other attribute gives the
     * empty string, and so does a null argument, because the checks only use == and never
     * dereference it.
     */
    public static String portfolioIDMetaAttribute(final MetaAttribute metaAttribute)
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
     * 0x80000000 is Integer.MIN_VALUE (-2147483648), kept as the null sentinel. The valid range
     * therefore starts one above it, at 0x80000001 (-2147483647), and ends at Integer.MAX_VALUE.
     */
    public static int portfolioIDNullValue()
    {
        return 0x80000000;
    }

    public static int portfolioIDMinValue()
    {
        return 0x80000001;
    }

    public static int portfolioIDMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Writes bytes offset+0 through offset+3 with the low byte first, so the value 1 is stored as
     * 01 00 00 00. There is no range check, so the null sentinel or any other int is written as
     * given.
     */
    public PositionEncoder portfolioID(final int value)
    {
        buffer.putInt(offset + 0, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    /**
     * productID is a fixed 20-byte character array at bytes 4..23, one byte per character. It
     * fills the gap between the two leading 4-byte fields and netPosition at 24.
     */
    public static int productIDId()
    {
        return 2;
    }

    public static int productIDSinceVersion()
    {
        return 0;
    }

    public static int productIDEncodingOffset()
    {
        return 4;
    }

    public static int productIDEncodingLength()
    {
        return 20;
    }

    public static String productIDMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            // The semantic type is "String" even though the field is stored as a raw byte array
            // with no length prefix.
            return "String";
        }

        return "";
    }

    /**
     * Byte 0 is the null and padding value. The range 32..126 is the printable ASCII span. None of
     * the productID setters enforce that range.
     */
    public static byte productIDNullValue()
    {
        return (byte)0;
    }

    public static byte productIDMinValue()
    {
        return (byte)32;
    }

    public static byte productIDMaxValue()
    {
        return (byte)126;
    }

    /**
     * Counts characters rather than bytes. It equals the encoding length of 20 because each
     * element is one byte.
     */
    public static int productIDLength()
    {
        return 20;
    }

    /**
     * Sets a single character. pos is offset + 4 + index, so index 5 writes to offset+9. An index
     * of -1 or 20 throws before anything is written.
     */
    public PositionEncoder productID(final int index, final byte value)
    {
        if (index < 0 || index >= 20)
        {
            throw new IndexOutOfBoundsException("index out of range: index=" + index);
        }

        final int pos = offset + 4 + (index * 1);
        buffer.putByte(pos, value);

        return this;
    }

    /**
     * US-ASCII matches the one-byte-per-character layout. Characters outside it cannot be stored
     * as they are.
     */
    public static String productIDCharacterEncoding()
    {
        return "US-ASCII";
    }

    /**
     * Copies exactly 20 bytes from src starting at srcOffset. It adds no padding and no
     * terminator. The check allows srcOffset from 0 to src.length - 20, so a 25-byte array accepts
     * offsets 0..5. An array shorter than 20 bytes makes the upper bound negative, so every offset
     * throws.
     */
    public PositionEncoder putProductID(final byte[] src, final int srcOffset)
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
     * Writes the string's characters and then zero-fills the rest of the 20 bytes. For "AB", bytes
     * offset+4 and offset+5 get 'A' and 'B', and offset+6 through offset+23 become 0. Without the
     * fill, the tail of a longer id written earlier would remain after the new one.
     */
    public PositionEncoder productID(final String src)
    {
        final int length = 20;
        // A null src counts as length 0 for both the size check and the padding loop. A string
        // longer than 20 characters throws before any byte is written.
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("String too large for copy: byte length=" + srcLength);
        }

        buffer.putStringWithoutLengthAscii(offset + 4, src);

        // Starts at the first byte after the copied text. An empty or null source therefore leaves
        // all 20 bytes zero.
        for (int start = srcLength; start < length; ++start)
        {
            buffer.putByte(offset + 4 + start, (byte)0);
        }

        return this;
    }

    /**
     * Does the ASCII conversion itself, one character at a time, so any CharSequence works, not
     * just String. The same 20-character limit and the same zero fill apply as in the String
     * overload.
     */
    public PositionEncoder productID(final CharSequence src)
    {
        final int length = 20;
        final int srcLength = null == src ? 0 : src.length();
        if (srcLength > length)
        {
            throw new IndexOutOfBoundsException("CharSequence too large for copy: byte length=" + srcLength);
        }

        for (int i = 0; i < srcLength; ++i)
        {
            final char charValue = src.charAt(i);

            byte byteValue;
            // A char is unsigned in Java, so only values above 127 need handling. Each of them
            // becomes '?', so "é" is stored as a single '?'. Values 0..127 are stored directly as
            // their byte.
            if (charValue > 127)
            {
                byteValue = (byte)'?';
            }
            else
            {
                byteValue = (byte)charValue;
            }

            buffer.putByte(offset + 4 + i, byteValue);
        }

        // Clears the bytes after the copied characters, so a shorter id fully replaces a longer
        // one.
        for (int i = srcLength; i < length; ++i)
        {
            buffer.putByte(offset + 4 + i, (byte)0);
        }

        return this;
    }


    public static int netPositionId()
    {
        return 3;
    }

    public static int netPositionSinceVersion()
    {
        return 0;
    }

    /**
     * 24 follows from 4 bytes of portfolioID plus 20 bytes of productID.
     */
    public static int netPositionEncodingOffset()
    {
        return 24;
    }

    public static int netPositionEncodingLength()
    {
        return 4;
    }

    public static String netPositionMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int netPositionNullValue()
    {
        return 0x80000000;
    }

    public static int netPositionMinValue()
    {
        return 0x80000001;
    }

    public static int netPositionMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Writes bytes 24..27 in little-endian order, directly after productID. It does not check the
     * value against the min and max above.
     */
    public PositionEncoder netPosition(final int value)
    {
        buffer.putInt(offset + 24, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int longPositionId()
    {
        return 4;
    }

    public static int longPositionSinceVersion()
    {
        return 0;
    }

    public static int longPositionEncodingOffset()
    {
        return 28;
    }

    public static int longPositionEncodingLength()
    {
        return 4;
    }

    public static String longPositionMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int longPositionNullValue()
    {
        return 0x80000000;
    }

    public static int longPositionMinValue()
    {
        return 0x80000001;
    }

    public static int longPositionMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Occupies bytes 28..31. Writing it does not touch netPosition or shortPosition, so each
     * position field must be set separately.
     */
    public PositionEncoder longPosition(final int value)
    {
        buffer.putInt(offset + 28, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int shortPositionId()
    {
        return 5;
    }

    public static int shortPositionSinceVersion()
    {
        return 0;
    }

    public static int shortPositionEncodingOffset()
    {
        return 32;
    }

    public static int shortPositionEncodingLength()
    {
        return 4;
    }

    public static String shortPositionMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int shortPositionNullValue()
    {
        return 0x80000000;
    }

    public static int shortPositionMinValue()
    {
        return 0x80000001;
    }

    public static int shortPositionMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Occupies bytes 32..35. If the encoder is wrapped at offset 100, the value lands at buffer
     * bytes 132..135.
     */
    public PositionEncoder shortPosition(final int value)
    {
        buffer.putInt(offset + 32, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int longPositionTodayId()
    {
        return 6;
    }

    public static int longPositionTodaySinceVersion()
    {
        return 0;
    }

    public static int longPositionTodayEncodingOffset()
    {
        return 36;
    }

    public static int longPositionTodayEncodingLength()
    {
        return 4;
    }

    public static String longPositionTodayMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int longPositionTodayNullValue()
    {
        return 0x80000000;
    }

    public static int longPositionTodayMinValue()
    {
        return 0x80000001;
    }

    public static int longPositionTodayMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Occupies bytes 36..39, the second-to-last of the five consecutive 4-byte position ints that
     * start at 24.
     */
    public PositionEncoder longPositionToday(final int value)
    {
        buffer.putInt(offset + 36, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int shortPositionTodayId()
    {
        return 7;
    }

    public static int shortPositionTodaySinceVersion()
    {
        return 0;
    }

    public static int shortPositionTodayEncodingOffset()
    {
        return 40;
    }

    public static int shortPositionTodayEncodingLength()
    {
        return 4;
    }

    public static String shortPositionTodayMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int shortPositionTodayNullValue()
    {
        return 0x80000000;
    }

    public static int shortPositionTodayMinValue()
    {
        return 0x80000001;
    }

    public static int shortPositionTodayMaxValue()
    {
        return 0x7fffffff;
    }

    /**
     * Occupies bytes 40..43. It is the last int before the run of 8-byte doubles that starts at
     * 44.
     */
    public PositionEncoder shortPositionToday(final int value)
    {
        buffer.putInt(offset + 40, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int tradeFeeId()
    {
        return 8;
    }

    public static int tradeFeeSinceVersion()
    {
        return 0;
    }

    public static int tradeFeeEncodingOffset()
    {
        // 44 = 40 + 4: the first 8-byte field starts right after shortPositionToday, with no
        // padding.
        return 44;
    }

    public static int tradeFeeEncodingLength()
    {
        return 8;
    }

    public static String tradeFeeMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            // Double fields tagged "Price" report that semantic type here. The Greek-style fields
            // from delta onward report "double" instead. The stored 8-byte format is the same for
            // both.
            return "Price";
        }

        return "";
    }

    /**
     * NaN is the null sentinel for every double field. Because NaN == NaN is false in Java,
     * readers must test with Double.isNaN rather than comparing against this value.
     */
    public static double tradeFeeNullValue()
    {
        return Double.NaN;
    }

    public static double tradeFeeMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double tradeFeeMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Writes the 8-byte IEEE double at bytes 44..51 in little-endian order. Any double, including
     * NaN and infinities, is written without a check.
     */
    public PositionEncoder tradeFee(final double value)
    {
        buffer.putDouble(offset + 44, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int buyAvgPxTdyId()
    {
        return 9;
    }

    public static int buyAvgPxTdySinceVersion()
    {
        return 0;
    }

    public static int buyAvgPxTdyEncodingOffset()
    {
        return 52;
    }

    public static int buyAvgPxTdyEncodingLength()
    {
        return 8;
    }

    public static String buyAvgPxTdyMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double buyAvgPxTdyNullValue()
    {
        return Double.NaN;
    }

    public static double buyAvgPxTdyMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double buyAvgPxTdyMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 52..59, directly after tradeFee.
     */
    public PositionEncoder buyAvgPxTdy(final double value)
    {
        buffer.putDouble(offset + 52, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int sellAvgPxTdyId()
    {
        return 10;
    }

    public static int sellAvgPxTdySinceVersion()
    {
        return 0;
    }

    public static int sellAvgPxTdyEncodingOffset()
    {
        return 60;
    }

    public static int sellAvgPxTdyEncodingLength()
    {
        return 8;
    }

    public static String sellAvgPxTdyMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double sellAvgPxTdyNullValue()
    {
        return Double.NaN;
    }

    public static double sellAvgPxTdyMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double sellAvgPxTdyMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 60..67. The buy and sell averages are independent fields, and setting one
     * leaves the other as it was.
     */
    public PositionEncoder sellAvgPxTdy(final double value)
    {
        buffer.putDouble(offset + 60, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int lastPxId()
    {
        return 11;
    }

    public static int lastPxSinceVersion()
    {
        return 0;
    }

    public static int lastPxEncodingOffset()
    {
        return 68;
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
     * Occupies bytes 68..75. When wrapped at offset 0, byte 68 of the buffer holds the low-order
     * byte of the double.
     */
    public PositionEncoder lastPx(final double value)
    {
        buffer.putDouble(offset + 68, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int lastPnlId()
    {
        return 12;
    }

    public static int lastPnlSinceVersion()
    {
        return 0;
    }

    public static int lastPnlEncodingOffset()
    {
        return 76;
    }

    public static int lastPnlEncodingLength()
    {
        return 8;
    }

    public static String lastPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double lastPnlNullValue()
    {
        return Double.NaN;
    }

    public static double lastPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lastPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 76..83. It is the first of four consecutive Pnl-style doubles that follow
     * lastPx.
     */
    public PositionEncoder lastPnl(final double value)
    {
        buffer.putDouble(offset + 76, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int lastTradePnlId()
    {
        return 13;
    }

    public static int lastTradePnlSinceVersion()
    {
        return 0;
    }

    public static int lastTradePnlEncodingOffset()
    {
        return 84;
    }

    public static int lastTradePnlEncodingLength()
    {
        return 8;
    }

    public static String lastTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double lastTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double lastTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lastTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 84..91, between lastPnl and lastPositionPnl.
     */
    public PositionEncoder lastTradePnl(final double value)
    {
        buffer.putDouble(offset + 84, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int lastPositionPnlId()
    {
        return 14;
    }

    public static int lastPositionPnlSinceVersion()
    {
        return 0;
    }

    public static int lastPositionPnlEncodingOffset()
    {
        return 92;
    }

    public static int lastPositionPnlEncodingLength()
    {
        return 8;
    }

    public static String lastPositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double lastPositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double lastPositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double lastPositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 92..99, ending just before the theo group at 100.
     */
    public PositionEncoder lastPositionPnl(final double value)
    {
        buffer.putDouble(offset + 92, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int theoPxId()
    {
        return 15;
    }

    public static int theoPxSinceVersion()
    {
        return 0;
    }

    public static int theoPxEncodingOffset()
    {
        return 100;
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
     * Occupies bytes 100..107. The theo, opponent, settle and close groups each repeat the same
     * four-field pattern at 32-byte steps: 100, 132, 164 and 196.
     */
    public PositionEncoder theoPx(final double value)
    {
        buffer.putDouble(offset + 100, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int theoPnlId()
    {
        return 16;
    }

    public static int theoPnlSinceVersion()
    {
        return 0;
    }

    public static int theoPnlEncodingOffset()
    {
        return 108;
    }

    public static int theoPnlEncodingLength()
    {
        return 8;
    }

    public static String theoPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double theoPnlNullValue()
    {
        return Double.NaN;
    }

    public static double theoPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double theoPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 108..115, eight bytes after theoPx.
     */
    public PositionEncoder theoPnl(final double value)
    {
        buffer.putDouble(offset + 108, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int theoTradePnlId()
    {
        return 17;
    }

    public static int theoTradePnlSinceVersion()
    {
        return 0;
    }

    public static int theoTradePnlEncodingOffset()
    {
        return 116;
    }

    public static int theoTradePnlEncodingLength()
    {
        return 8;
    }

    public static String theoTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double theoTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double theoTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double theoTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 116..123.
     */
    public PositionEncoder theoTradePnl(final double value)
    {
        buffer.putDouble(offset + 116, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int theoPositionPnlId()
    {
        return 18;
    }

    public static int theoPositionPnlSinceVersion()
    {
        return 0;
    }

    public static int theoPositionPnlEncodingOffset()
    {
        return 124;
    }

    public static int theoPositionPnlEncodingLength()
    {
        return 8;
    }

    public static String theoPositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double theoPositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double theoPositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double theoPositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 124..131. It is the last field of the theo group; the opponent group starts
     * at 132.
     */
    public PositionEncoder theoPositionPnl(final double value)
    {
        buffer.putDouble(offset + 124, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int opponentPxId()
    {
        return 19;
    }

    public static int opponentPxSinceVersion()
    {
        return 0;
    }

    public static int opponentPxEncodingOffset()
    {
        return 132;
    }

    public static int opponentPxEncodingLength()
    {
        return 8;
    }

    public static String opponentPxMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double opponentPxNullValue()
    {
        return Double.NaN;
    }

    public static double opponentPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double opponentPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 132..139, which is 100 + 32, the same slot within its group as theoPx has
     * within the theo group.
     */
    public PositionEncoder opponentPx(final double value)
    {
        buffer.putDouble(offset + 132, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int opponentPnlId()
    {
        return 20;
    }

    public static int opponentPnlSinceVersion()
    {
        return 0;
    }

    public static int opponentPnlEncodingOffset()
    {
        return 140;
    }

    public static int opponentPnlEncodingLength()
    {
        return 8;
    }

    public static String opponentPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double opponentPnlNullValue()
    {
        return Double.NaN;
    }

    public static double opponentPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double opponentPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 140..147.
     */
    public PositionEncoder opponentPnl(final double value)
    {
        buffer.putDouble(offset + 140, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int opponentTradePnlId()
    {
        return 21;
    }

    public static int opponentTradePnlSinceVersion()
    {
        return 0;
    }

    public static int opponentTradePnlEncodingOffset()
    {
        return 148;
    }

    public static int opponentTradePnlEncodingLength()
    {
        return 8;
    }

    public static String opponentTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double opponentTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double opponentTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double opponentTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 148..155.
     */
    public PositionEncoder opponentTradePnl(final double value)
    {
        buffer.putDouble(offset + 148, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int opponentPositionPnlId()
    {
        return 22;
    }

    public static int opponentPositionPnlSinceVersion()
    {
        return 0;
    }

    public static int opponentPositionPnlEncodingOffset()
    {
        return 156;
    }

    public static int opponentPositionPnlEncodingLength()
    {
        return 8;
    }

    public static String opponentPositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double opponentPositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double opponentPositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double opponentPositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 156..163. It is the last field of the opponent group.
     */
    public PositionEncoder opponentPositionPnl(final double value)
    {
        buffer.putDouble(offset + 156, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int settlePxId()
    {
        return 23;
    }

    public static int settlePxSinceVersion()
    {
        return 0;
    }

    public static int settlePxEncodingOffset()
    {
        return 164;
    }

    public static int settlePxEncodingLength()
    {
        return 8;
    }

    public static String settlePxMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double settlePxNullValue()
    {
        return Double.NaN;
    }

    public static double settlePxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double settlePxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 164..171 and opens the settle group. If it is never set, a reader sees
     * whatever bytes were already in the buffer, not NaN.
     */
    public PositionEncoder settlePx(final double value)
    {
        buffer.putDouble(offset + 164, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int settlePnlId()
    {
        return 24;
    }

    public static int settlePnlSinceVersion()
    {
        return 0;
    }

    public static int settlePnlEncodingOffset()
    {
        return 172;
    }

    public static int settlePnlEncodingLength()
    {
        return 8;
    }

    public static String settlePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double settlePnlNullValue()
    {
        return Double.NaN;
    }

    public static double settlePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double settlePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 172..179.
     */
    public PositionEncoder settlePnl(final double value)
    {
        buffer.putDouble(offset + 172, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int settleTradePnlId()
    {
        return 25;
    }

    public static int settleTradePnlSinceVersion()
    {
        return 0;
    }

    public static int settleTradePnlEncodingOffset()
    {
        return 180;
    }

    public static int settleTradePnlEncodingLength()
    {
        return 8;
    }

    public static String settleTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double settleTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double settleTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double settleTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 180..187.
     */
    public PositionEncoder settleTradePnl(final double value)
    {
        buffer.putDouble(offset + 180, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int settlePositionPnlId()
    {
        return 26;
    }

    public static int settlePositionPnlSinceVersion()
    {
        return 0;
    }

    public static int settlePositionPnlEncodingOffset()
    {
        return 188;
    }

    public static int settlePositionPnlEncodingLength()
    {
        return 8;
    }

    public static String settlePositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double settlePositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double settlePositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double settlePositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 188..195. It is the last field of the settle group.
     */
    public PositionEncoder settlePositionPnl(final double value)
    {
        buffer.putDouble(offset + 188, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int closePxId()
    {
        return 27;
    }

    public static int closePxSinceVersion()
    {
        return 0;
    }

    public static int closePxEncodingOffset()
    {
        return 196;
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
     * Occupies bytes 196..203 and opens the close group, the fourth block of four doubles.
     */
    public PositionEncoder closePx(final double value)
    {
        buffer.putDouble(offset + 196, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int closePnlId()
    {
        return 28;
    }

    public static int closePnlSinceVersion()
    {
        return 0;
    }

    public static int closePnlEncodingOffset()
    {
        return 204;
    }

    public static int closePnlEncodingLength()
    {
        return 8;
    }

    public static String closePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double closePnlNullValue()
    {
        return Double.NaN;
    }

    public static double closePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double closePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 204..211.
     */
    public PositionEncoder closePnl(final double value)
    {
        buffer.putDouble(offset + 204, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int closeTradePnlId()
    {
        return 29;
    }

    public static int closeTradePnlSinceVersion()
    {
        return 0;
    }

    public static int closeTradePnlEncodingOffset()
    {
        return 212;
    }

    public static int closeTradePnlEncodingLength()
    {
        return 8;
    }

    public static String closeTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double closeTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double closeTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double closeTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 212..219.
     */
    public PositionEncoder closeTradePnl(final double value)
    {
        buffer.putDouble(offset + 212, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int closePositionPnlId()
    {
        return 30;
    }

    public static int closePositionPnlSinceVersion()
    {
        return 0;
    }

    public static int closePositionPnlEncodingOffset()
    {
        return 220;
    }

    public static int closePositionPnlEncodingLength()
    {
        return 8;
    }

    public static String closePositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double closePositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double closePositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double closePositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    /**
     * Occupies bytes 220..227. This ends the 32-byte close group; the fields tagged "double" start
     * at 228.
     */
    public PositionEncoder closePositionPnl(final double value)
    {
        buffer.putDouble(offset + 220, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int deltaId()
    {
        return 31;
    }

    public static int deltaSinceVersion()
    {
        return 0;
    }

    public static int deltaEncodingOffset()
    {
        return 228;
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

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            // From delta onward the semantic type reported is "double" rather than "Price". This
            // only changes what the meta-attribute method returns, not how the value is written.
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

    public PositionEncoder delta(final double value)
    {
        // Writes bytes 228..235 in little-endian order.
        buffer.putDouble(offset + 228, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int deltaHandId()
    {
        return 32;
    }

    public static int deltaHandSinceVersion()
    {
        return 0;
    }

    public static int deltaHandEncodingOffset()
    {
        return 236;
    }

    public static int deltaHandEncodingLength()
    {
        return 8;
    }

    public static String deltaHandMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double deltaHandNullValue()
    {
        return Double.NaN;
    }

    public static double deltaHandMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double deltaHandMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder deltaHand(final double value)
    {
        // Occupies bytes 236..243, between delta and gamma.
        buffer.putDouble(offset + 236, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int gammaId()
    {
        return 33;
    }

    public static int gammaSinceVersion()
    {
        return 0;
    }

    public static int gammaEncodingOffset()
    {
        return 244;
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

    public PositionEncoder gamma(final double value)
    {
        // Occupies bytes 244..251.
        buffer.putDouble(offset + 244, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int vegaId()
    {
        return 34;
    }

    public static int vegaSinceVersion()
    {
        return 0;
    }

    public static int vegaEncodingOffset()
    {
        return 252;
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

    public PositionEncoder vega(final double value)
    {
        // Occupies bytes 252..259.
        buffer.putDouble(offset + 252, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int thetaId()
    {
        return 35;
    }

    public static int thetaSinceVersion()
    {
        return 0;
    }

    public static int thetaEncodingOffset()
    {
        return 260;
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

    public PositionEncoder theta(final double value)
    {
        // Occupies bytes 260..267.
        buffer.putDouble(offset + 260, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int rhoId()
    {
        return 36;
    }

    public static int rhoSinceVersion()
    {
        return 0;
    }

    public static int rhoEncodingOffset()
    {
        return 268;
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

    public PositionEncoder rho(final double value)
    {
        // Occupies bytes 268..275. It is the last of the unprefixed Greek fields.
        buffer.putDouble(offset + 268, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseDeltaId()
    {
        return 37;
    }

    public static int baseDeltaSinceVersion()
    {
        return 0;
    }

    public static int baseDeltaEncodingOffset()
    {
        return 276;
    }

    public static int baseDeltaEncodingLength()
    {
        return 8;
    }

    public static String baseDeltaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double baseDeltaNullValue()
    {
        return Double.NaN;
    }

    public static double baseDeltaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseDeltaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseDelta(final double value)
    {
        // Occupies bytes 276..283 and starts the base group of five doubles, running from 276
        // through 315.
        buffer.putDouble(offset + 276, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseGammaId()
    {
        return 38;
    }

    public static int baseGammaSinceVersion()
    {
        return 0;
    }

    public static int baseGammaEncodingOffset()
    {
        return 284;
    }

    public static int baseGammaEncodingLength()
    {
        return 8;
    }

    public static String baseGammaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double baseGammaNullValue()
    {
        return Double.NaN;
    }

    public static double baseGammaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseGammaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseGamma(final double value)
    {
        // Occupies bytes 284..291.
        buffer.putDouble(offset + 284, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseVegaId()
    {
        return 39;
    }

    public static int baseVegaSinceVersion()
    {
        return 0;
    }

    public static int baseVegaEncodingOffset()
    {
        return 292;
    }

    public static int baseVegaEncodingLength()
    {
        return 8;
    }

    public static String baseVegaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double baseVegaNullValue()
    {
        return Double.NaN;
    }

    public static double baseVegaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseVegaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseVega(final double value)
    {
        // Occupies bytes 292..299.
        buffer.putDouble(offset + 292, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseThetaId()
    {
        return 40;
    }

    public static int baseThetaSinceVersion()
    {
        return 0;
    }

    public static int baseThetaEncodingOffset()
    {
        return 300;
    }

    public static int baseThetaEncodingLength()
    {
        return 8;
    }

    public static String baseThetaMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double baseThetaNullValue()
    {
        return Double.NaN;
    }

    public static double baseThetaMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseThetaMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseTheta(final double value)
    {
        // Occupies bytes 300..307.
        buffer.putDouble(offset + 300, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseRhoId()
    {
        return 41;
    }

    public static int baseRhoSinceVersion()
    {
        return 0;
    }

    public static int baseRhoEncodingOffset()
    {
        return 308;
    }

    public static int baseRhoEncodingLength()
    {
        return 8;
    }

    public static String baseRhoMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double baseRhoNullValue()
    {
        return Double.NaN;
    }

    public static double baseRhoMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseRhoMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseRho(final double value)
    {
        // Occupies bytes 308..315. It is the last field of the base group.
        buffer.putDouble(offset + 308, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int deltaCashId()
    {
        return 42;
    }

    public static int deltaCashSinceVersion()
    {
        return 0;
    }

    public static int deltaCashEncodingOffset()
    {
        return 316;
    }

    public static int deltaCashEncodingLength()
    {
        return 8;
    }

    public static String deltaCashMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double deltaCashNullValue()
    {
        return Double.NaN;
    }

    public static double deltaCashMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double deltaCashMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder deltaCash(final double value)
    {
        // Occupies bytes 316..323.
        buffer.putDouble(offset + 316, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int gammaCashId()
    {
        return 43;
    }

    public static int gammaCashSinceVersion()
    {
        return 0;
    }

    public static int gammaCashEncodingOffset()
    {
        return 324;
    }

    public static int gammaCashEncodingLength()
    {
        return 8;
    }

    public static String gammaCashMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double gammaCashNullValue()
    {
        return Double.NaN;
    }

    public static double gammaCashMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double gammaCashMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder gammaCash(final double value)
    {
        // Occupies bytes 324..331.
        buffer.putDouble(offset + 324, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int deltaCashOnePercentId()
    {
        return 44;
    }

    public static int deltaCashOnePercentSinceVersion()
    {
        return 0;
    }

    public static int deltaCashOnePercentEncodingOffset()
    {
        return 332;
    }

    public static int deltaCashOnePercentEncodingLength()
    {
        return 8;
    }

    public static String deltaCashOnePercentMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double deltaCashOnePercentNullValue()
    {
        return Double.NaN;
    }

    public static double deltaCashOnePercentMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double deltaCashOnePercentMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder deltaCashOnePercent(final double value)
    {
        // Occupies bytes 332..339.
        buffer.putDouble(offset + 332, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int gammaCashOnePercentId()
    {
        return 45;
    }

    public static int gammaCashOnePercentSinceVersion()
    {
        return 0;
    }

    public static int gammaCashOnePercentEncodingOffset()
    {
        return 340;
    }

    public static int gammaCashOnePercentEncodingLength()
    {
        return 8;
    }

    public static String gammaCashOnePercentMetaAttribute(final MetaAttribute metaAttribute)
    {
        if (MetaAttribute.PRESENCE == metaAttribute)
        {
            return "required";
        }

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
        {
            return "double";
        }

        return "";
    }

    public static double gammaCashOnePercentNullValue()
    {
        return Double.NaN;
    }

    public static double gammaCashOnePercentMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double gammaCashOnePercentMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder gammaCashOnePercent(final double value)
    {
        // Occupies bytes 340..347, the last double before the 4-byte userId.
        buffer.putDouble(offset + 340, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int userIdId()
    {
        return 46;
    }

    public static int userIdSinceVersion()
    {
        return 0;
    }

    public static int userIdEncodingOffset()
    {
        // 348 = 340 + 8, placing an int between two runs of doubles. The doubles after it
        // therefore start 4 bytes later than they would otherwise, at 352.
        return 348;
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

        if (MetaAttribute.SEMANTIC_TYPE == metaAttribute)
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

    public PositionEncoder userId(final int value)
    {
        // Writes the int at bytes 348..351 in little-endian order. The Integer.MIN_VALUE null
        // sentinel is not rejected.
        buffer.putInt(offset + 348, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int pricingTheoPxId()
    {
        return 47;
    }

    public static int pricingTheoPxSinceVersion()
    {
        return 0;
    }

    public static int pricingTheoPxEncodingOffset()
    {
        return 352;
    }

    public static int pricingTheoPxEncodingLength()
    {
        return 8;
    }

    public static String pricingTheoPxMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double pricingTheoPxNullValue()
    {
        return Double.NaN;
    }

    public static double pricingTheoPxMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double pricingTheoPxMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder pricingTheoPx(final double value)
    {
        // Occupies bytes 352..359 and starts the pricingTheo group, which has the same four-field
        // pattern as the theo group at 100.
        buffer.putDouble(offset + 352, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int pricingTheoPnlId()
    {
        return 48;
    }

    public static int pricingTheoPnlSinceVersion()
    {
        return 0;
    }

    public static int pricingTheoPnlEncodingOffset()
    {
        return 360;
    }

    public static int pricingTheoPnlEncodingLength()
    {
        return 8;
    }

    public static String pricingTheoPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double pricingTheoPnlNullValue()
    {
        return Double.NaN;
    }

    public static double pricingTheoPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double pricingTheoPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder pricingTheoPnl(final double value)
    {
        // Occupies bytes 360..367.
        buffer.putDouble(offset + 360, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int pricingTheoTradePnlId()
    {
        return 49;
    }

    public static int pricingTheoTradePnlSinceVersion()
    {
        return 0;
    }

    public static int pricingTheoTradePnlEncodingOffset()
    {
        return 368;
    }

    public static int pricingTheoTradePnlEncodingLength()
    {
        return 8;
    }

    public static String pricingTheoTradePnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double pricingTheoTradePnlNullValue()
    {
        return Double.NaN;
    }

    public static double pricingTheoTradePnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double pricingTheoTradePnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder pricingTheoTradePnl(final double value)
    {
        // Occupies bytes 368..375.
        buffer.putDouble(offset + 368, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int pricingTheoPositionPnlId()
    {
        return 50;
    }

    public static int pricingTheoPositionPnlSinceVersion()
    {
        return 0;
    }

    public static int pricingTheoPositionPnlEncodingOffset()
    {
        return 376;
    }

    public static int pricingTheoPositionPnlEncodingLength()
    {
        return 8;
    }

    public static String pricingTheoPositionPnlMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double pricingTheoPositionPnlNullValue()
    {
        return Double.NaN;
    }

    public static double pricingTheoPositionPnlMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double pricingTheoPositionPnlMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder pricingTheoPositionPnl(final double value)
    {
        // Occupies bytes 376..383, ending just before tradeAdjustment at 384.
        buffer.putDouble(offset + 376, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int tradeAdjustmentId()
    {
        return 51;
    }

    public static int tradeAdjustmentSinceVersion()
    {
        return 0;
    }

    public static int tradeAdjustmentEncodingOffset()
    {
        // 384 = 376 + 8. It is the last 4-byte int in the layout.
        return 384;
    }

    public static int tradeAdjustmentEncodingLength()
    {
        return 4;
    }

    public static String tradeAdjustmentMetaAttribute(final MetaAttribute metaAttribute)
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

    public static int tradeAdjustmentNullValue()
    {
        return 0x80000000;
    }

    public static int tradeAdjustmentMinValue()
    {
        return 0x80000001;
    }

    public static int tradeAdjustmentMaxValue()
    {
        return 0x7fffffff;
    }

    public PositionEncoder tradeAdjustment(final int value)
    {
        // Writes bytes 384..387. The value is stored as given, with no check against the min and
        // max above.
        buffer.putInt(offset + 384, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseShortMarginId()
    {
        return 52;
    }

    public static int baseShortMarginSinceVersion()
    {
        return 0;
    }

    public static int baseShortMarginEncodingOffset()
    {
        return 388;
    }

    public static int baseShortMarginEncodingLength()
    {
        return 8;
    }

    public static String baseShortMarginMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double baseShortMarginNullValue()
    {
        return Double.NaN;
    }

    public static double baseShortMarginMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseShortMarginMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseShortMargin(final double value)
    {
        // Occupies bytes 388..395, starting right after the 4-byte tradeAdjustment.
        buffer.putDouble(offset + 388, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int baseLongMarginId()
    {
        return 53;
    }

    public static int baseLongMarginSinceVersion()
    {
        return 0;
    }

    public static int baseLongMarginEncodingOffset()
    {
        return 396;
    }

    public static int baseLongMarginEncodingLength()
    {
        return 8;
    }

    public static String baseLongMarginMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double baseLongMarginNullValue()
    {
        return Double.NaN;
    }

    public static double baseLongMarginMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double baseLongMarginMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder baseLongMargin(final double value)
    {
        // Occupies bytes 396..403.
        buffer.putDouble(offset + 396, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }


    public static int gammaOnePercentId()
    {
        return 54;
    }

    public static int gammaOnePercentSinceVersion()
    {
        return 0;
    }

    public static int gammaOnePercentEncodingOffset()
    {
        return 404;
    }

    public static int gammaOnePercentEncodingLength()
    {
        return 8;
    }

    public static String gammaOnePercentMetaAttribute(final MetaAttribute metaAttribute)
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

    public static double gammaOnePercentNullValue()
    {
        return Double.NaN;
    }

    public static double gammaOnePercentMinValue()
    {
        return Double.MIN_VALUE;
    }

    public static double gammaOnePercentMaxValue()
    {
        return Double.MAX_VALUE;
    }

    public PositionEncoder gammaOnePercent(final double value)
    {
        // Occupies bytes 404..411, the final bytes of the block. 404 + 8 = 412 = BLOCK_LENGTH, so
        // this write ends exactly at the limit set by wrap.
        buffer.putDouble(offset + 404, value, java.nio.ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    @Override
    public String toString()
    {
        // An encoder that has never been wrapped prints as the empty string instead of throwing.
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    /**
     * Builds a new PositionDecoder on each call and wraps it at initialOffset with this encoder's
     * block length and schema version. The output therefore reflects the buffer's current bytes,
     * including leftover bytes for fields that were never set. After wrapAndApplyHeader,
     * initialOffset is the body start, so the header is not part of the text. The text itself
     * comes from the decoder's appendTo.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        final PositionDecoder decoder = new PositionDecoder();
        decoder.wrap(buffer, initialOffset, BLOCK_LENGTH, SCHEMA_VERSION);

        return decoder.appendTo(builder);
    }
}
