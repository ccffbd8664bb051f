/*
 * Reads a Greeks message in place from a buffer: wrap records the buffer and body offset, then
 * each accessor reads its field at a fixed little-endian offset on every call. Nothing is copied,
 * so values track the buffer's current bytes, and one decoder can be reused by calling wrap again.
 * toString and appendTo render every field after a header line built by CodecSupport.
 */
package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Reads a Greeks body as GreeksEncoder writes it (125 bytes, little-endian): uniqueProdId 0:4,
 * productId 4:20 (chars), bid/askTheoPrice 24/32, delta..rho 40-72, underlyingPrice 80, volMid 88,
 * interest 96 (doubles), userId 104:4, marketTime 108:8, volatilityType 116:1 (unsigned byte),
 * midTheoPrice 117:8.
 */
@SuppressWarnings("all")
public final class GreeksDecoder
{
    /**
     * 125 = 117 + 8: the body ends with the 8-byte midTheoPrice at offset 117.
     */
    public static final int BLOCK_LENGTH = 125;
    /**
     * Receivers compare the header's templateId against this value before wrapping a
     * GreeksDecoder, as the example's server listener does.
     */
    public static final int TEMPLATE_ID = 7175;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    /**
     * Null until the first wrap; toString and appendTo check it to print nothing before then.
     */
    private DirectBuffer buffer;
    private int offset;
    private int actingBlockLength;
    private int actingVersion;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header and are only reported by appendTo.
     */
    public GreeksDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;
        this.actingBlockLength = actingBlockLength;
        this.actingVersion = actingVersion;

        return this;
    }

    public int uniqueProdId()
    {
        return buffer.getInt(offset, LITTLE_ENDIAN);
    }

    public String productId()
    {
        // A 20-character id fills the field with no 0 pad, so all 20 bytes are read.
        return CodecSupport.getChars(buffer, offset + 4, 20);
    }

    public double bidTheoPrice()
    {
        return buffer.getDouble(offset + 24, LITTLE_ENDIAN);
    }

    public double askTheoPrice()
    {
        return buffer.getDouble(offset + 32, LITTLE_ENDIAN);
    }

    public double delta()
    {
        return buffer.getDouble(offset + 40, LITTLE_ENDIAN);
    }

    public double gamma()
    {
        return buffer.getDouble(offset + 48, LITTLE_ENDIAN);
    }

    public double vega()
    {
        return buffer.getDouble(offset + 56, LITTLE_ENDIAN);
    }

    public double theta()
    {
        return buffer.getDouble(offset + 64, LITTLE_ENDIAN);
    }

    public double rho()
    {
        return buffer.getDouble(offset + 72, LITTLE_ENDIAN);
    }

    public double underlyingPrice()
    {
        return buffer.getDouble(offset + 80, LITTLE_ENDIAN);
    }

    public double volMid()
    {
        return buffer.getDouble(offset + 88, LITTLE_ENDIAN);
    }

    public double interest()
    {
        return buffer.getDouble(offset + 96, LITTLE_ENDIAN);
    }

    public int userId()
    {
        return buffer.getInt(offset + 104, LITTLE_ENDIAN);
    }

    public long marketTime()
    {
        return buffer.getLong(offset + 108, LITTLE_ENDIAN);
    }

    public VolatilityType volatilityType()
    {
        // Masking with 0xFF reads the byte as unsigned, so a stored 200 gives 200 rather than -56
        // before the lookup.
        return VolatilityType.get((short)(buffer.getByte(offset + 116) & 0xFF));
    }

    public double midTheoPrice()
    {
        // Follows the one-byte volatilityType, which is why this double sits at 117 rather than on
        // an 8-byte boundary.
        return buffer.getDouble(offset + 117, LITTLE_ENDIAN);
    }

    public String toString()
    {
        if (null == buffer)
        {
            // Before any wrap there is nothing to read, so the result is empty.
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

        // Prints the block length and version received in the header, not this class's constants,
        // so a mismatched sender shows up here.
        CodecSupport.appendHead(builder, "Greeks", TEMPLATE_ID, actingBlockLength, actingVersion);
        builder.append("uniqueProdId=").append(uniqueProdId());
        builder.append("|productId='").append(productId()).append('\'');
        builder.append("|bidTheoPrice=").append(bidTheoPrice());
        builder.append("|askTheoPrice=").append(askTheoPrice());
        builder.append("|delta=").append(delta());
        builder.append("|gamma=").append(gamma());
        builder.append("|vega=").append(vega());
        builder.append("|theta=").append(theta());
        builder.append("|rho=").append(rho());
        builder.append("|underlyingPrice=").append(underlyingPrice());
        builder.append("|volMid=").append(volMid());
        builder.append("|interest=").append(interest());
        builder.append("|userId=").append(userId());
        builder.append("|marketTime=").append(marketTime());
        builder.append("|volatilityType=").append(volatilityType());
        builder.append("|midTheoPrice=").append(midTheoPrice());

        return builder;
    }
}
