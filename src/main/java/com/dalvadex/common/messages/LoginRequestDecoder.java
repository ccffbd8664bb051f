package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * Client login request (template 7671), answered with LoginResponse. The server rewrites userID in
 * place once the user is validated. version is the client software version, not the schema version.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :  32 : username (char[32], 0-padded ASCII)
 *    32 :  32 : password (char[32], 0-padded ASCII)
 *    64 :  40 : ip (char[40], 0-padded ASCII)
 *   104 :  20 : mac (char[20], 0-padded ASCII)
 *   124 :  16 : version (char[16], 0-padded ASCII)
 *   140 :   8 : language (char[8], 0-padded ASCII)
 *   148 :   4 : userID (int32)
 * </pre>
 * BLOCK_LENGTH = 152.
 */
@SuppressWarnings("all")
public final class LoginRequestDecoder
{
    /**
     * The six char fields take 148 bytes and userID the last 4.
     */
    public static final int BLOCK_LENGTH = 152;
    public static final int TEMPLATE_ID = 7671;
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
    public LoginRequestDecoder wrap(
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
        return CodecSupport.getChars(buffer, offset, 32);
    }

    public String password()
    {
        return CodecSupport.getChars(buffer, offset + 32, 32);
    }

    public String ip()
    {
        // 40 bytes hold any IPv6 address in text form, at most 39 chars.
        return CodecSupport.getChars(buffer, offset + 64, 40);
    }

    public String mac()
    {
        // "00:00:00:00:00:00" is 17 chars and leaves 3 pad bytes.
        return CodecSupport.getChars(buffer, offset + 104, 20);
    }

    public String version()
    {
        return CodecSupport.getChars(buffer, offset + 124, 16);
    }

    public String language()
    {
        return CodecSupport.getChars(buffer, offset + 140, 8);
    }

    public int userID()
    {
        // May differ from what the client sent, because the server rewrites it in place.
        return buffer.getInt(offset + 148, LITTLE_ENDIAN);
    }

    public String toString()
    {
        // Not yet wrapped: nothing to print.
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

        CodecSupport.appendHead(builder, "LoginRequest", TEMPLATE_ID, actingBlockLength, actingVersion);
        builder.append("username='").append(username()).append('\'');
        // NettyTransport logs this decoder, so the password is never printed.
        builder.append("|password=***");
        builder.append("|ip='").append(ip()).append('\'');
        builder.append("|mac='").append(mac()).append('\'');
        builder.append("|version='").append(version()).append('\'');
        builder.append("|language='").append(language()).append('\'');
        // userID is printed as a plain number.
        builder.append("|userID=").append(userID());

        return builder;
    }
}
