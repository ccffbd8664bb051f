package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Server answer to LoginRequest (template 7682, the ASCII codes of "LR" as 7671 is "LG"). On failure
 * only username, success (FIX_FALSE) and text (the reason key) are set. expiryDate is yyyyMMdd; token
 * is a 36-char UUID string; tradeProduct is a comma-separated list of underlyings. The block fills
 * exactly the 337 bytes NettyTransport allots after the header.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :  32 : username (char[32], 0-padded ASCII)
 *    32 :   1 : success (BooleanType.value() as one unsigned byte)
 *    33 :   4 : userID (int32)
 *    37 :   4 : expiryDate (int32)
 *    41 :   4 : root (int32)
 *    45 :   8 : marginRatioAdjustment (double)
 *    53 :  48 : text (char[48], 0-padded ASCII)
 *   101 :  36 : token (char[36], 0-padded ASCII)
 *   137 : 200 : tradeProduct (char[200], 0-padded ASCII)
 * </pre>
 * BLOCK_LENGTH = 337.
 */
@SuppressWarnings("all")
public final class LoginResponseDecoder
{
    /**
     * Equals the last field's end, 137 + 200. Any change to a width or offset here must also be
     * made in LoginResponseEncoder, which writes the same fixed offsets.
     */
    public static final int BLOCK_LENGTH = 337;
    public static final int TEMPLATE_ID = 7682;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private DirectBuffer buffer;
    private int offset;
    private int actingBlockLength;
    private int actingVersion;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header and are only reported by appendTo.
     */
    public LoginResponseDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;
        this.actingBlockLength = actingBlockLength;
        this.actingVersion = actingVersion;

        return this;
    }

    public String username()
    {
        // Getters never look at actingBlockLength, so the buffer must hold all 337 bytes past
        // offset whatever the header says.
        return CodecSupport.getChars(buffer, offset, 32);
    }

    public BooleanType success()
    {
        // The mask turns the signed byte into 0..255 before lookup, so a stored 255 arrives as 255
        // rather than -1.
        return BooleanType.get((short)(buffer.getByte(offset + 32) & 0xFF));
    }

    public int userID()
    {
        return buffer.getInt(offset + 33, LITTLE_ENDIAN);
    }

    public int expiryDate()
    {
        return buffer.getInt(offset + 37, LITTLE_ENDIAN);
    }

    public int root()
    {
        return buffer.getInt(offset + 41, LITTLE_ENDIAN);
    }

    public double marginRatioAdjustment()
    {
        // Starts at 45, right after the three 4-byte ints at 33, 37 and 41, and ends at 52, just
        // before text.
        return buffer.getDouble(offset + 45, LITTLE_ENDIAN);
    }

    public String text()
    {
        return CodecSupport.getChars(buffer, offset + 53, 48);
    }

    public String token()
    {
        return CodecSupport.getChars(buffer, offset + 101, 36);
    }

    public String tradeProduct()
    {
        return CodecSupport.getChars(buffer, offset + 137, 200);
    }

    public String toString()
    {
        // Before wrap there is no buffer, so an unwrapped decoder prints as empty text instead of
        // throwing.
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

        // The acting length and version printed here are the ones the header carried, not
        // BLOCK_LENGTH and SCHEMA_VERSION.
        CodecSupport.appendHead(builder, "LoginResponse", TEMPLATE_ID, actingBlockLength, actingVersion);
        builder.append("username='").append(username()).append('\'');
        builder.append("|success=").append(success());
        builder.append("|userID=").append(userID());
        builder.append("|expiryDate=").append(expiryDate());
        builder.append("|root=").append(root());
        builder.append("|marginRatioAdjustment=").append(marginRatioAdjustment());
        builder.append("|text='").append(text()).append('\'');
        builder.append("|token='").append(token()).append('\'');
        builder.append("|tradeProduct='").append(tradeProduct()).append('\'');

        return builder;
    }
}
