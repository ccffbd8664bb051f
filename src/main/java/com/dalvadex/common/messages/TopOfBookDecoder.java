/*
 * Decodes a TopOfBook body as a flyweight: wrap records a buffer, the body offset and the header's
 * acting values, and each accessor then reads its field straight from the buffer at a fixed offset
 * on every call, caching nothing. wrap must come before any accessor; reading before then fails on
 * the null buffer, while toString and appendTo give empty output. One instance can be rewrapped
 * for each message, so values are not kept between reads and each read shows what the buffer holds
 * at that moment. appendTo prints every field in layout order for logging.
 */
package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Reads a TopOfBook body as TopOfBookEncoder writes it (384 bytes, little-endian): productID 0:20
 * (chars), uniqueProdID 20:4, doubles bidPx 24 to closePx 112, tradingStatus 120:4, eventTime
 * 124:4 (unsigned, returned as long), openPosition 128, prevOpenPosition 136, transactTime 144:8,
 * doubles delta 152 to offerSize5 376 (levels 2-5 from 256).
 */
@SuppressWarnings("all")
public final class TopOfBookDecoder
{
    /**
     * Body size in bytes: the last field, offerSize5, starts at 376 and takes 8, and 376 + 8 =
     * 384.
     */
    public static final int BLOCK_LENGTH = 384;
    /**
     * These identify the message in the header ahead of the body; appendTo passes TEMPLATE_ID to
     * the head it prints.
     */
    public static final int TEMPLATE_ID = 8466;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    /**
     * Null until the first wrap, which is how toString and appendTo tell that the decoder is
     * unwrapped.
     */
    private DirectBuffer buffer;
    /**
     * Start of the body in buffer; each accessor adds its field's fixed offset to it.
     */
    private int offset;
    /**
     * Stored only for appendTo to print; the accessors read the fixed layout whatever these hold.
     */
    private int actingBlockLength;
    private int actingVersion;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header and are only reported by appendTo.
     */
    public TopOfBookDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        // Only references are stored and nothing is copied or checked, so the caller must keep the
        // buffer's bytes unchanged while fields are read.
        this.buffer = buffer;
        this.offset = offset;
        this.actingBlockLength = actingBlockLength;
        this.actingVersion = actingVersion;

        return this;
    }

    /**
     * Reads the 20 bytes at the body start through CodecSupport.getChars.
     */
    public String productID()
    {
        return CodecSupport.getChars(buffer, offset, 20);
    }

    /**
     * Starts at 20, right after the 20 bytes of productID.
     */
    public int uniqueProdID()
    {
        return buffer.getInt(offset + 20, LITTLE_ENDIAN);
    }

    /**
     * The doubles from here step by 8: bidPx 24, bidSize 32, offerPx 40, and so on to closePx at
     * 112.
     */
    public double bidPx()
    {
        return buffer.getDouble(offset + 24, LITTLE_ENDIAN);
    }

    public double bidSize()
    {
        return buffer.getDouble(offset + 32, LITTLE_ENDIAN);
    }

    public double offerPx()
    {
        return buffer.getDouble(offset + 40, LITTLE_ENDIAN);
    }

    public double offerSize()
    {
        return buffer.getDouble(offset + 48, LITTLE_ENDIAN);
    }

    public double lastPx()
    {
        return buffer.getDouble(offset + 56, LITTLE_ENDIAN);
    }

    public double totalVolumeTraded()
    {
        return buffer.getDouble(offset + 64, LITTLE_ENDIAN);
    }

    public double totalValueTraded()
    {
        return buffer.getDouble(offset + 72, LITTLE_ENDIAN);
    }

    public double settlePrice()
    {
        return buffer.getDouble(offset + 80, LITTLE_ENDIAN);
    }

    public double openPx()
    {
        return buffer.getDouble(offset + 88, LITTLE_ENDIAN);
    }

    public double highPx()
    {
        return buffer.getDouble(offset + 96, LITTLE_ENDIAN);
    }

    public double lowPx()
    {
        return buffer.getDouble(offset + 104, LITTLE_ENDIAN);
    }

    public double closePx()
    {
        return buffer.getDouble(offset + 112, LITTLE_ENDIAN);
    }

    /**
     * Four bytes, not eight, so the next field sits at 124.
     */
    public int tradingStatus()
    {
        return buffer.getInt(offset + 120, LITTLE_ENDIAN);
    }

    /**
     * Masking with 0xFFFF_FFFFL reads the four bytes as unsigned, so four 0xFF bytes give
     * 4294967295 rather than -1.
     */
    public long eventTime()
    {
        return buffer.getInt(offset + 124, LITTLE_ENDIAN) & 0xFFFF_FFFFL;
    }

    /**
     * The two 4-byte ints at 120 and 124 end at 128, where the doubles resume.
     */
    public double openPosition()
    {
        return buffer.getDouble(offset + 128, LITTLE_ENDIAN);
    }

    public double prevOpenPosition()
    {
        return buffer.getDouble(offset + 136, LITTLE_ENDIAN);
    }

    /**
     * A signed 8-byte long, unlike the unsigned 4-byte eventTime.
     */
    public long transactTime()
    {
        return buffer.getLong(offset + 144, LITTLE_ENDIAN);
    }

    /**
     * Greeks, volatilities, price limits and avgPrice follow as doubles from 152 through 248.
     */
    public double delta()
    {
        return buffer.getDouble(offset + 152, LITTLE_ENDIAN);
    }

    public double gamma()
    {
        return buffer.getDouble(offset + 160, LITTLE_ENDIAN);
    }

    public double vega()
    {
        return buffer.getDouble(offset + 168, LITTLE_ENDIAN);
    }

    public double theta()
    {
        return buffer.getDouble(offset + 176, LITTLE_ENDIAN);
    }

    public double rho()
    {
        return buffer.getDouble(offset + 184, LITTLE_ENDIAN);
    }

    public double theoPx()
    {
        return buffer.getDouble(offset + 192, LITTLE_ENDIAN);
    }

    public double bidVol()
    {
        return buffer.getDouble(offset + 200, LITTLE_ENDIAN);
    }

    public double askVol()
    {
        return buffer.getDouble(offset + 208, LITTLE_ENDIAN);
    }

    public double midVol()
    {
        return buffer.getDouble(offset + 216, LITTLE_ENDIAN);
    }

    public double lastVol()
    {
        return buffer.getDouble(offset + 224, LITTLE_ENDIAN);
    }

    public double upperLimitPrice()
    {
        return buffer.getDouble(offset + 232, LITTLE_ENDIAN);
    }

    public double lowerLimitPrice()
    {
        return buffer.getDouble(offset + 240, LITTLE_ENDIAN);
    }

    public double avgPrice()
    {
        return buffer.getDouble(offset + 248, LITTLE_ENDIAN);
    }

    /**
     * Depth levels 2 to 5 take 32 bytes each as bidPx, bidSize, offerPx, offerSize; level n starts
     * at 256 + 32 × (n − 2), so level 4 starts at 320.
     */
    public double bidPx2()
    {
        return buffer.getDouble(offset + 256, LITTLE_ENDIAN);
    }

    public double bidSize2()
    {
        return buffer.getDouble(offset + 264, LITTLE_ENDIAN);
    }

    public double offerPx2()
    {
        return buffer.getDouble(offset + 272, LITTLE_ENDIAN);
    }

    public double offerSize2()
    {
        return buffer.getDouble(offset + 280, LITTLE_ENDIAN);
    }

    public double bidPx3()
    {
        return buffer.getDouble(offset + 288, LITTLE_ENDIAN);
    }

    public double bidSize3()
    {
        return buffer.getDouble(offset + 296, LITTLE_ENDIAN);
    }

    public double offerPx3()
    {
        return buffer.getDouble(offset + 304, LITTLE_ENDIAN);
    }

    public double offerSize3()
    {
        return buffer.getDouble(offset + 312, LITTLE_ENDIAN);
    }

    public double bidPx4()
    {
        return buffer.getDouble(offset + 320, LITTLE_ENDIAN);
    }

    public double bidSize4()
    {
        return buffer.getDouble(offset + 328, LITTLE_ENDIAN);
    }

    public double offerPx4()
    {
        return buffer.getDouble(offset + 336, LITTLE_ENDIAN);
    }

    public double offerSize4()
    {
        return buffer.getDouble(offset + 344, LITTLE_ENDIAN);
    }

    public double bidPx5()
    {
        return buffer.getDouble(offset + 352, LITTLE_ENDIAN);
    }

    public double bidSize5()
    {
        return buffer.getDouble(offset + 360, LITTLE_ENDIAN);
    }

    public double offerPx5()
    {
        return buffer.getDouble(offset + 368, LITTLE_ENDIAN);
    }

    /**
     * The last field: 376 + 8 reaches BLOCK_LENGTH, so the buffer needs offset + 384 bytes for
     * every accessor to stay in bounds.
     */
    public double offerSize5()
    {
        return buffer.getDouble(offset + 376, LITTLE_ENDIAN);
    }

    /**
     * An unwrapped decoder prints as empty text rather than failing on the null buffer.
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
     * Appends to the caller's builder and returns it for chaining; an unwrapped decoder adds
     * nothing.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        // The head comes first, then every field in layout order, each after a '|' except
        // productID.
        CodecSupport.appendHead(builder, "TopOfBook", TEMPLATE_ID, actingBlockLength, actingVersion);
        // productID is the only text field, so it alone is set off in single quotes.
        builder.append("productID='").append(productID()).append('\'');
        builder.append("|uniqueProdID=").append(uniqueProdID());
        builder.append("|bidPx=").append(bidPx());
        builder.append("|bidSize=").append(bidSize());
        builder.append("|offerPx=").append(offerPx());
        builder.append("|offerSize=").append(offerSize());
        builder.append("|lastPx=").append(lastPx());
        builder.append("|totalVolumeTraded=").append(totalVolumeTraded());
        builder.append("|totalValueTraded=").append(totalValueTraded());
        builder.append("|settlePrice=").append(settlePrice());
        builder.append("|openPx=").append(openPx());
        builder.append("|highPx=").append(highPx());
        builder.append("|lowPx=").append(lowPx());
        builder.append("|closePx=").append(closePx());
        builder.append("|tradingStatus=").append(tradingStatus());
        // eventTime() already widens to long, so the unsigned value prints without a sign.
        builder.append("|eventTime=").append(eventTime());
        builder.append("|openPosition=").append(openPosition());
        builder.append("|prevOpenPosition=").append(prevOpenPosition());
        builder.append("|transactTime=").append(transactTime());
        builder.append("|delta=").append(delta());
        builder.append("|gamma=").append(gamma());
        builder.append("|vega=").append(vega());
        builder.append("|theta=").append(theta());
        builder.append("|rho=").append(rho());
        builder.append("|theoPx=").append(theoPx());
        builder.append("|bidVol=").append(bidVol());
        builder.append("|askVol=").append(askVol());
        builder.append("|midVol=").append(midVol());
        builder.append("|lastVol=").append(lastVol());
        builder.append("|upperLimitPrice=").append(upperLimitPrice());
        builder.append("|lowerLimitPrice=").append(lowerLimitPrice());
        builder.append("|avgPrice=").append(avgPrice());
        builder.append("|bidPx2=").append(bidPx2());
        builder.append("|bidSize2=").append(bidSize2());
        builder.append("|offerPx2=").append(offerPx2());
        builder.append("|offerSize2=").append(offerSize2());
        builder.append("|bidPx3=").append(bidPx3());
        builder.append("|bidSize3=").append(bidSize3());
        builder.append("|offerPx3=").append(offerPx3());
        builder.append("|offerSize3=").append(offerSize3());
        builder.append("|bidPx4=").append(bidPx4());
        builder.append("|bidSize4=").append(bidSize4());
        builder.append("|offerPx4=").append(offerPx4());
        builder.append("|offerSize4=").append(offerSize4());
        builder.append("|bidPx5=").append(bidPx5());
        builder.append("|bidSize5=").append(bidSize5());
        builder.append("|offerPx5=").append(offerPx5());
        builder.append("|offerSize5=").append(offerSize5());

        // Returning the same builder lets a caller append several decoders into one line.
        return builder;
    }
}
