/*
 * Reads one position record in place from a little-endian buffer: each getter adds a fixed
 * distance to the wrapped offset and decodes an int, a double or a 20-character product code.
 * Nothing is cached. wrap must come first; after that, getters may be called in any order and any
 * number of times. appendTo writes a head built by CodecSupport and then every field in layout
 * order, and toString builds on appendTo.
 */
package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Reads a Position body as PositionEncoder writes it (412 bytes, little-endian): portfolioID 0:4,
 * productID 4:20 (chars), five int positions 24-40, then doubles from tradeFee 44 to
 * gammaCashOnePercent 340, userId 348:4, pricingTheo* doubles 352-376, tradeAdjustment 384:4,
 * baseShortMargin 388, baseLongMargin 396, gammaOnePercent 404.
 */
@SuppressWarnings("all")
public final class PositionDecoder
{
    /**
     * Matches the layout's end: gammaOnePercent at 404 plus 8 bytes is 412, so getters never read
     * past offset + 411.
     */
    public static final int BLOCK_LENGTH = 412;
    public static final int TEMPLATE_ID = 3466;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    /**
     * Read on every call, never copied, so a buffer reused for the next record changes what later
     * getters return; before wrap it is null and getters throw NullPointerException.
     */
    private DirectBuffer buffer;
    /**
     * Base for every getter; with the body at buffer position 32, portfolioID comes from bytes
     * 32..35 and gammaOnePercent from 436..443.
     */
    private int offset;
    private int actingBlockLength;
    private int actingVersion;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header and are only reported by appendTo.
     */
    public PositionDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;
        this.actingBlockLength = actingBlockLength;
        this.actingVersion = actingVersion;

        // Returning this lets a caller wrap and read in one expression, e.g. decoder.wrap(buf, 32,
        // 412, 1).netPosition().
        return this;
    }

    public int portfolioID()
    {
        return buffer.getInt(offset, LITTLE_ENDIAN);
    }

    public String productID()
    {
        // The twenty bytes 4..23 go through CodecSupport.getChars; the ints after it start at 24 =
        // 4 + 20.
        return CodecSupport.getChars(buffer, offset + 4, 20);
    }

    public int netPosition()
    {
        // Each int is a signed 32-bit read, and the next one sits 4 bytes on, so longPosition
        // follows at 28.
        return buffer.getInt(offset + 24, LITTLE_ENDIAN);
    }

    public int longPosition()
    {
        return buffer.getInt(offset + 28, LITTLE_ENDIAN);
    }

    public int shortPosition()
    {
        return buffer.getInt(offset + 32, LITTLE_ENDIAN);
    }

    public int longPositionToday()
    {
        return buffer.getInt(offset + 36, LITTLE_ENDIAN);
    }

    public int shortPositionToday()
    {
        return buffer.getInt(offset + 40, LITTLE_ENDIAN);
    }

    public double tradeFee()
    {
        // Doubles begin at 44 = 24 + 5 * 4 and run back to back, the n-th from zero at 44 + 8n;
        // gammaCashOnePercent at 340 is n = 37, so 38 doubles end at 348.
        return buffer.getDouble(offset + 44, LITTLE_ENDIAN);
    }

    public double buyAvgPxTdy()
    {
        return buffer.getDouble(offset + 52, LITTLE_ENDIAN);
    }

    public double sellAvgPxTdy()
    {
        return buffer.getDouble(offset + 60, LITTLE_ENDIAN);
    }

    public double lastPx()
    {
        // Px, Pnl, TradePnl and PositionPnl come in groups of four doubles 8 apart: last from 68,
        // theo from 100, opponent from 132, settle from 164 and close from 196.
        return buffer.getDouble(offset + 68, LITTLE_ENDIAN);
    }

    public double lastPnl()
    {
        return buffer.getDouble(offset + 76, LITTLE_ENDIAN);
    }

    public double lastTradePnl()
    {
        return buffer.getDouble(offset + 84, LITTLE_ENDIAN);
    }

    public double lastPositionPnl()
    {
        return buffer.getDouble(offset + 92, LITTLE_ENDIAN);
    }

    public double theoPx()
    {
        return buffer.getDouble(offset + 100, LITTLE_ENDIAN);
    }

    public double theoPnl()
    {
        return buffer.getDouble(offset + 108, LITTLE_ENDIAN);
    }

    public double theoTradePnl()
    {
        return buffer.getDouble(offset + 116, LITTLE_ENDIAN);
    }

    public double theoPositionPnl()
    {
        return buffer.getDouble(offset + 124, LITTLE_ENDIAN);
    }

    public double opponentPx()
    {
        return buffer.getDouble(offset + 132, LITTLE_ENDIAN);
    }

    public double opponentPnl()
    {
        return buffer.getDouble(offset + 140, LITTLE_ENDIAN);
    }

    public double opponentTradePnl()
    {
        return buffer.getDouble(offset + 148, LITTLE_ENDIAN);
    }

    public double opponentPositionPnl()
    {
        return buffer.getDouble(offset + 156, LITTLE_ENDIAN);
    }

    public double settlePx()
    {
        return buffer.getDouble(offset + 164, LITTLE_ENDIAN);
    }

    public double settlePnl()
    {
        return buffer.getDouble(offset + 172, LITTLE_ENDIAN);
    }

    public double settleTradePnl()
    {
        return buffer.getDouble(offset + 180, LITTLE_ENDIAN);
    }

    public double settlePositionPnl()
    {
        return buffer.getDouble(offset + 188, LITTLE_ENDIAN);
    }

    public double closePx()
    {
        return buffer.getDouble(offset + 196, LITTLE_ENDIAN);
    }

    public double closePnl()
    {
        return buffer.getDouble(offset + 204, LITTLE_ENDIAN);
    }

    public double closeTradePnl()
    {
        return buffer.getDouble(offset + 212, LITTLE_ENDIAN);
    }

    public double closePositionPnl()
    {
        return buffer.getDouble(offset + 220, LITTLE_ENDIAN);
    }

    /**
     * The six doubles delta, deltaHand, gamma, vega, theta and rho fill 228..275, then the five
     * base ones fill 276..315.
     */
    public double delta()
    {
        return buffer.getDouble(offset + 228, LITTLE_ENDIAN);
    }

    public double deltaHand()
    {
        return buffer.getDouble(offset + 236, LITTLE_ENDIAN);
    }

    public double gamma()
    {
        return buffer.getDouble(offset + 244, LITTLE_ENDIAN);
    }

    public double vega()
    {
        return buffer.getDouble(offset + 252, LITTLE_ENDIAN);
    }

    public double theta()
    {
        return buffer.getDouble(offset + 260, LITTLE_ENDIAN);
    }

    public double rho()
    {
        return buffer.getDouble(offset + 268, LITTLE_ENDIAN);
    }

    public double baseDelta()
    {
        return buffer.getDouble(offset + 276, LITTLE_ENDIAN);
    }

    public double baseGamma()
    {
        return buffer.getDouble(offset + 284, LITTLE_ENDIAN);
    }

    public double baseVega()
    {
        return buffer.getDouble(offset + 292, LITTLE_ENDIAN);
    }

    public double baseTheta()
    {
        return buffer.getDouble(offset + 300, LITTLE_ENDIAN);
    }

    public double baseRho()
    {
        return buffer.getDouble(offset + 308, LITTLE_ENDIAN);
    }

    /**
     * The four cash figures run from 316 to 347 and close the double run before userId.
     */
    public double deltaCash()
    {
        return buffer.getDouble(offset + 316, LITTLE_ENDIAN);
    }

    public double gammaCash()
    {
        return buffer.getDouble(offset + 324, LITTLE_ENDIAN);
    }

    public double deltaCashOnePercent()
    {
        return buffer.getDouble(offset + 332, LITTLE_ENDIAN);
    }

    public double gammaCashOnePercent()
    {
        return buffer.getDouble(offset + 340, LITTLE_ENDIAN);
    }

    public int userId()
    {
        // An int between two double runs, bytes 348..351, so the next double, pricingTheoPx,
        // starts at 352 rather than 356.
        return buffer.getInt(offset + 348, LITTLE_ENDIAN);
    }

    public double pricingTheoPx()
    {
        // A second Px/Pnl/TradePnl/PositionPnl quartet at 352, 360, 368 and 376, read apart from
        // the theo group at 100..124.
        return buffer.getDouble(offset + 352, LITTLE_ENDIAN);
    }

    public double pricingTheoPnl()
    {
        return buffer.getDouble(offset + 360, LITTLE_ENDIAN);
    }

    public double pricingTheoTradePnl()
    {
        return buffer.getDouble(offset + 368, LITTLE_ENDIAN);
    }

    public double pricingTheoPositionPnl()
    {
        return buffer.getDouble(offset + 376, LITTLE_ENDIAN);
    }

    public int tradeAdjustment()
    {
        // Another int among doubles, bytes 384..387; it shifts the remaining doubles to 388, 396
        // and 404, so reading it with getDouble would swallow half of baseShortMargin.
        return buffer.getInt(offset + 384, LITTLE_ENDIAN);
    }

    public double baseShortMargin()
    {
        return buffer.getDouble(offset + 388, LITTLE_ENDIAN);
    }

    public double baseLongMargin()
    {
        return buffer.getDouble(offset + 396, LITTLE_ENDIAN);
    }

    public double gammaOnePercent()
    {
        // Last field: 404 + 8 = 412 = BLOCK_LENGTH.
        return buffer.getDouble(offset + 404, LITTLE_ENDIAN);
    }

    public String toString()
    {
        // Before any wrap this prints nothing instead of throwing on a null buffer.
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    public StringBuilder appendTo(final StringBuilder builder)
    {
        // Same guard: the builder comes back unchanged when nothing is wrapped.
        if (null == buffer)
        {
            return builder;
        }

        // The head uses the header's acting values, so a mismatch with BLOCK_LENGTH or
        // SCHEMA_VERSION shows up here; the field values that follow are still read from the fixed
        // offsets.
        CodecSupport.appendHead(builder, "Position", TEMPLATE_ID, actingBlockLength, actingVersion);
        // Fields are appended in byte order, separated by '|' with no bar before the first;
        // doubles go through StringBuilder.append(double), so NaN prints as NaN.
        builder.append("portfolioID=").append(portfolioID());
        // Quoted, being the only text field here, so its bounds are visible in the output.
        builder.append("|productID='").append(productID()).append('\'');
        builder.append("|netPosition=").append(netPosition());
        builder.append("|longPosition=").append(longPosition());
        builder.append("|shortPosition=").append(shortPosition());
        builder.append("|longPositionToday=").append(longPositionToday());
        builder.append("|shortPositionToday=").append(shortPositionToday());
        builder.append("|tradeFee=").append(tradeFee());
        builder.append("|buyAvgPxTdy=").append(buyAvgPxTdy());
        builder.append("|sellAvgPxTdy=").append(sellAvgPxTdy());
        builder.append("|lastPx=").append(lastPx());
        builder.append("|lastPnl=").append(lastPnl());
        builder.append("|lastTradePnl=").append(lastTradePnl());
        builder.append("|lastPositionPnl=").append(lastPositionPnl());
        builder.append("|theoPx=").append(theoPx());
        builder.append("|theoPnl=").append(theoPnl());
        builder.append("|theoTradePnl=").append(theoTradePnl());
        builder.append("|theoPositionPnl=").append(theoPositionPnl());
        builder.append("|opponentPx=").append(opponentPx());
        builder.append("|opponentPnl=").append(opponentPnl());
        builder.append("|opponentTradePnl=").append(opponentTradePnl());
        builder.append("|opponentPositionPnl=").append(opponentPositionPnl());
        builder.append("|settlePx=").append(settlePx());
        builder.append("|settlePnl=").append(settlePnl());
        builder.append("|settleTradePnl=").append(settleTradePnl());
        builder.append("|settlePositionPnl=").append(settlePositionPnl());
        builder.append("|closePx=").append(closePx());
        builder.append("|closePnl=").append(closePnl());
        builder.append("|closeTradePnl=").append(closeTradePnl());
        builder.append("|closePositionPnl=").append(closePositionPnl());
        builder.append("|delta=").append(delta());
        builder.append("|deltaHand=").append(deltaHand());
        builder.append("|gamma=").append(gamma());
        builder.append("|vega=").append(vega());
        builder.append("|theta=").append(theta());
        builder.append("|rho=").append(rho());
        builder.append("|baseDelta=").append(baseDelta());
        builder.append("|baseGamma=").append(baseGamma());
        builder.append("|baseVega=").append(baseVega());
        builder.append("|baseTheta=").append(baseTheta());
        builder.append("|baseRho=").append(baseRho());
        builder.append("|deltaCash=").append(deltaCash());
        builder.append("|gammaCash=").append(gammaCash());
        builder.append("|deltaCashOnePercent=").append(deltaCashOnePercent());
        builder.append("|gammaCashOnePercent=").append(gammaCashOnePercent());
        // Printed at its byte position, between the cash figures and the pricingTheo group.
        builder.append("|userId=").append(userId());
        builder.append("|pricingTheoPx=").append(pricingTheoPx());
        builder.append("|pricingTheoPnl=").append(pricingTheoPnl());
        builder.append("|pricingTheoTradePnl=").append(pricingTheoTradePnl());
        builder.append("|pricingTheoPositionPnl=").append(pricingTheoPositionPnl());
        // Printed as an integer with no decimal point, unlike its neighbours.
        builder.append("|tradeAdjustment=").append(tradeAdjustment());
        builder.append("|baseShortMargin=").append(baseShortMargin());
        builder.append("|baseLongMargin=").append(baseLongMargin());
        builder.append("|gammaOnePercent=").append(gammaOnePercent());

        // Returns the same builder passed in, so calls can be chained or several messages appended
        // to one builder.
        return builder;
    }
}
