package com.dalvadex.common.messages;

import org.agrona.MutableDirectBuffer;

/**
 * Logout (template 53, FIX MsgType '5'): the header alone says it, so the body is empty and
 * BLOCK_LENGTH is 0. No decoder exists.
 */
@SuppressWarnings("all")
public final class LogoutEncoder
{
    /**
     * Zero body bytes, because the header's templateId alone carries the message. Nothing is ever
     * written at offset.
     */
    public static final int BLOCK_LENGTH = 0;
    public static final int TEMPLATE_ID = 53;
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

    public LogoutEncoder wrap(final MutableDirectBuffer buffer, final int offset)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    /**
     * Body bytes only, header excluded: always 0.
     */
    public int encodedLength()
    {
        return BLOCK_LENGTH;
    }

    public String toString()
    {
        if (null == buffer)
        {
            return "";
        }

        // Prints only the header line since there are no fields. The null check keeps an unwrapped
        // encoder from reporting a message at all.
        return CodecSupport.appendHead(new StringBuilder(), "Logout", TEMPLATE_ID, BLOCK_LENGTH, SCHEMA_VERSION).toString();
    }
}
