package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.MutableDirectBuffer;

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
public final class LoginResponseEncoder
{
    /**
     * Must stay equal to LoginResponseDecoder.BLOCK_LENGTH. Both sides hard-code the same offsets,
     * with tradeProduct ending at 137 + 200 = 337.
     */
    public static final int BLOCK_LENGTH = 337;
    public static final int TEMPLATE_ID = 7682;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private MutableDirectBuffer buffer;
    private int offset;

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
     * Points the encoder at the body (just after the 32-byte header); nothing is written or cleared,
     * so fields left unset keep whatever the buffer held.
     */
    public LoginResponseEncoder wrap(final MutableDirectBuffer buffer, final int offset)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    /**
     * Body bytes only, header excluded.
     */
    public int encodedLength()
    {
        return BLOCK_LENGTH;
    }

    public LoginResponseEncoder username(final String value)
    {
        // Each setter writes only its own fixed slot. A field meant to be blank must still be set,
        // because wrap leaves old bytes in place.
        CodecSupport.putChars(buffer, offset, 32, value);
        return this;
    }

    public LoginResponseEncoder success(final BooleanType value)
    {
        // The cast keeps the low 8 bits, so 255 is stored as byte -1 and the decoder's 0xFF mask
        // restores it. A null value throws NullPointerException here.
        buffer.putByte(offset + 32, (byte)value.value());
        return this;
    }

    public LoginResponseEncoder userID(final int value)
    {
        buffer.putInt(offset + 33, value, LITTLE_ENDIAN);
        return this;
    }

    public LoginResponseEncoder expiryDate(final int value)
    {
        buffer.putInt(offset + 37, value, LITTLE_ENDIAN);
        return this;
    }

    public LoginResponseEncoder root(final int value)
    {
        buffer.putInt(offset + 41, value, LITTLE_ENDIAN);
        return this;
    }

    public LoginResponseEncoder marginRatioAdjustment(final double value)
    {
        // Takes eight bytes, 45..52, and text starts at 53. Changing this width means moving every
        // later offset, in this class and the decoder.
        buffer.putDouble(offset + 45, value, LITTLE_ENDIAN);
        return this;
    }

    public LoginResponseEncoder text(final String value)
    {
        CodecSupport.putChars(buffer, offset + 53, 48, value);
        return this;
    }

    public LoginResponseEncoder token(final String value)
    {
        CodecSupport.putChars(buffer, offset + 101, 36, value);
        return this;
    }

    public LoginResponseEncoder tradeProduct(final String value)
    {
        CodecSupport.putChars(buffer, offset + 137, 200, value);
        return this;
    }

    public String toString()
    {
        if (null == buffer)
        {
            return "";
        }

        return appendTo(new StringBuilder()).toString();
    }

    /**
     * Decodes what is in the buffer, fields never set included.
     */
    public StringBuilder appendTo(final StringBuilder builder)
    {
        if (null == buffer)
        {
            return builder;
        }

        // No header is wrapped here, so this class's BLOCK_LENGTH and SCHEMA_VERSION are passed as
        // the acting values. A new decoder is made on every call.
        return new LoginResponseDecoder().wrap(buffer, offset, BLOCK_LENGTH, SCHEMA_VERSION).appendTo(builder);
    }
}
