/*
 * Builds a greeks message through SbeMessageUtil in a pooled buffer, then decodes it with the SBE
 * header and greeks decoders. The test checks that the template id, the product ids, the user id,
 * the volatility type and all eleven greeks come back unchanged.
 */
package com.dalvadex.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvadex.common.messages.GreeksDecoder;
import com.dalvadex.common.messages.MessageHeaderDecoder;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.pool.BufferPoolManager;
import com.dalvadex.common.pool.WrappedByteBuffer;

import org.agrona.concurrent.UnsafeBuffer;
import org.junit.jupiter.api.Test;

class SbeMessageUtilTest {

    @Test
    void greeksEncodeIntoAGreeksMessage() {
        // The assertion at the end reads these back in this order: bid and ask theo, delta, gamma,
        // vega, theta, rho, mid theo, underlying price, interest and mid volatility.
        double[] greeks = {1.5, 1.7, 0.5, 0.02, 0.1, -0.03, 0.04, 1.6, 100.2, 0.02, 0.25};
        WrappedByteBuffer message = SbeMessageUtil.createGreeksMessage(new BufferPoolManager(2, 1024, 100, false),
                9871, "zg2407-C-100", 9872, VolatilityType.POSITION, greeks);

        UnsafeBuffer buffer = new UnsafeBuffer(message.getByteBuffer());
        MessageHeaderDecoder header = new MessageHeaderDecoder().wrap(buffer, 0);
        assertEquals(GreeksDecoder.TEMPLATE_ID, header.templateId());
        // The limit must equal 32 plus the greeks block length, so any change to the encoded size
        // shows up here.
        assertEquals(32 + GreeksDecoder.BLOCK_LENGTH, message.getByteBuffer().limit());
        // The body starts at the header's encoded length and is read with the block length and
        // version the header carries, so the decoder reads the layout the encoder wrote.
        GreeksDecoder decoder = new GreeksDecoder().wrap(buffer, header.encodedLength(), header.blockLength(), header.version());
        assertEquals(9871, decoder.uniqueProdId());
        assertEquals("zg2407-C-100", decoder.productId());
        assertEquals(9872, decoder.userId());
        assertEquals(VolatilityType.POSITION, decoder.volatilityType());
        assertArrayEquals(greeks, new double[]{decoder.bidTheoPrice(), decoder.askTheoPrice(), decoder.delta(),
                decoder.gamma(), decoder.vega(), decoder.theta(), decoder.rho(), decoder.midTheoPrice(),
                decoder.underlyingPrice(), decoder.interest(), decoder.volMid()});
    }
}
