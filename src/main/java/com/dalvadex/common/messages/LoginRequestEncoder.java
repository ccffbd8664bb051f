package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.MutableDirectBuffer;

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
public final class LoginRequestEncoder
{
    /**
     * 148 bytes of char fields plus a 4-byte userID.
     */
    public static final int BLOCK_LENGTH = 152;
    public static final int TEMPLATE_ID = 7671;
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
    public LoginRequestEncoder wrap(final MutableDirectBuffer buffer, final int offset)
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

    public LoginRequestEncoder username(final String value)
    {
        // A value longer than its field throws and leaves that field untouched, but fields set
        // earlier in the chain are already written.
        CodecSupport.putChars(buffer, offset, 32, value);
        return this;
    }

    public LoginRequestEncoder password(final String value)
    {
        // Written as plain ASCII, at most 32 chars.
        CodecSupport.putChars(buffer, offset + 32, 32, value);
        return this;
    }

    public LoginRequestEncoder ip(final String value)
    {
        CodecSupport.putChars(buffer, offset + 64, 40, value);
        return this;
    }

    public LoginRequestEncoder mac(final String value)
    {
        CodecSupport.putChars(buffer, offset + 104, 20, value);
        return this;
    }

    public LoginRequestEncoder version(final String value)
    {
        // e.g. "1.0.0" takes 5 of the 16 bytes, followed by 11 zero bytes.
        CodecSupport.putChars(buffer, offset + 124, 16, value);
        return this;
    }

    public LoginRequestEncoder language(final String value)
    {
        // At most 8 chars, e.g. "en".
        CodecSupport.putChars(buffer, offset + 140, 8, value);
        return this;
    }

    public LoginRequestEncoder userID(final int value)
    {
        // The int at 148 closes the 152-byte block; the server may overwrite it after validation.
        buffer.putInt(offset + 148, value, LITTLE_ENDIAN);
        return this;
    }
}
