/*
 * Encodes a Greeks message with SBE into a buffer taken from the pool. The header is written at
 * offset 0 and the body straight after it, then the ByteBuffer limit is cut to the encoded length.
 * The caller receives the pooled buffer.
 */
package com.dalvadex.common.util;

import com.dalvadex.common.messages.GreeksEncoder;
import com.dalvadex.common.messages.MessageHeaderEncoder;
import com.dalvadex.common.messages.VolatilityType;
import com.dalvadex.common.pool.BufferPoolManager;
import com.dalvadex.common.pool.WrappedByteBuffer;

import org.agrona.concurrent.UnsafeBuffer;

public class SbeMessageUtil {

    /**
     * greeks must hold at least 11 values, and the indices are not in field order: 0 bid, 1 ask, 7
     * mid, 2..6 delta through rho, 8 underlying, 9 interest, 10 volMid.
     */
    public static WrappedByteBuffer createGreeksMessage(BufferPoolManager bufferPoolManager, int uniqueProdId, String productId, int userId, VolatilityType volatilityType, double[] greeks) {
        MessageHeaderEncoder messageHeaderEncoder = new MessageHeaderEncoder();
        GreeksEncoder encoder = new GreeksEncoder();
        WrappedByteBuffer buffer = bufferPoolManager.allocate(GreeksEncoder.TEMPLATE_ID);
        UnsafeBuffer encodeBuffer = new UnsafeBuffer(buffer.getByteBuffer());
        // The header carries the body's block length, schema id, template id and version, so a
        // decoder can check the template and find where the body starts.
        messageHeaderEncoder.wrap(encodeBuffer, 0)
                .blockLength(encoder.sbeBlockLength())
                .schemaId(encoder.sbeSchemaId())
                .templateId(encoder.sbeTemplateId())
                .version(encoder.sbeSchemaVersion());
        // The body starts at the header's encoded length; offset 0 would overwrite the header just
        // written.
        encoder.wrap(encodeBuffer, messageHeaderEncoder.encodedLength());

        encoder.bidTheoPrice(greeks[0])
               .askTheoPrice(greeks[1])
               .midTheoPrice(greeks[7])
               .delta(greeks[2])
               .gamma(greeks[3])
               .vega(greeks[4])
               .theta(greeks[5])
               .rho(greeks[6])
               .underlyingPrice(greeks[8])
               .volMid(greeks[10])
               .interest(greeks[9])
               .volatilityType(volatilityType)
                .userId(userId)
               .uniqueProdId(uniqueProdId)
               .productId(productId);
        // Limiting to header plus body length lets readers of the ByteBuffer see only the encoded
        // bytes, not the whole pooled buffer.
        encodeBuffer.byteBuffer().limit(messageHeaderEncoder.encodedLength() + encoder.encodedLength());
        return buffer;
    }
}
