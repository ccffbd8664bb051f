package com.dalvadex.common.messages;

import org.agrona.DirectBuffer;

/**
 * Manual order (template 68, FIX MsgType 'D'), the parameter type of TradingDriver.onManualOrder.
 * Nothing in this library reads its body yet, so no field layout or getters are defined here; add
 * them when a reader needs them.
 */
@SuppressWarnings("all")
public final class NewOrderSingleDecoder
{
    /**
     * No BLOCK_LENGTH is defined, so this class gives no body size.
     */
    public static final int TEMPLATE_ID = 68;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    private DirectBuffer buffer;
    private int offset;

    /**
     * Keeps only buffer and offset. The acting length and version passed in are not stored.
     */
    public NewOrderSingleDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }
}
