/*
 * Builds a stop-order message body by hand after a 32-byte header and checks that the StopOrder
 * constructor reads it into the expected fields. The user id comes from the constructor argument,
 * not from the message.
 */
package com.dalvadex.common.trading;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.StopOrderDecoder;
import com.dalvadex.common.messages.StopOrderType;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;

class StopOrderTest {

    @Test
    void aStopOrderIsReadFromItsMessage() {
        // The body as StopOrderDecoder's Javadoc lays it out, after a 32-byte header.
        UnsafeBuffer buffer = new UnsafeBuffer(new byte[32 + StopOrderDecoder.BLOCK_LENGTH]);
        // The offsets are 32 for the exchange, 33 for the 20-byte underlying, 53 for the 20-byte
        // contract and 73 for the type. Bytes left unwritten stay zero.
        buffer.putByte(32, (byte) MicCode.XZCE.value());
        buffer.putStringWithoutLengthAscii(33, "ZS");
        buffer.putStringWithoutLengthAscii(53, "ZS407C100");
        buffer.putByte(73, (byte) StopOrderType.CONTRACT.value());

        StopOrder expected = new StopOrder(StopOrderType.CONTRACT);
        expected.setExchange(MicCode.XZCE);
        expected.setUnderlying("ZS");
        expected.setContract("ZS407C100");
        expected.setUserId(9881);
        // The decoder wraps at offset 32 with version 1.
        assertEquals(expected, new StopOrder(new StopOrderDecoder().wrap(buffer, 32, StopOrderDecoder.BLOCK_LENGTH, 1), 9881));
    }
}
