package com.dalvadex.common.messages;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import org.agrona.DirectBuffer;

/**
 * A user's pricing parameters for one contract (template 8080, "PP"). type is a PricingType name
 * ("IVM", "VM" or "PM"); expiration is yyyyMMdd; the pc* fields name the contract the pricing is
 * referenced to. No encoder exists: a sender writes a MessageHeader (blockLength 140, templateId
 * 8080, schemaId 1, version 1) and then these fields, char fields 0-padded.
 * <p>
 * Body layout after the 32-byte header (offset : width : field, little-endian):
 * <pre>
 *     0 :   4 : type (char[4], 0-padded ASCII)
 *     4 :   4 : userId (int32)
 *     8 :   8 : exchange (char[8], 0-padded ASCII)
 *    16 :  20 : underlying (char[20], 0-padded ASCII)
 *    36 :  20 : contract (char[20], 0-padded ASCII)
 *    56 :   4 : expiration (int32)
 *    60 :   8 : interestRate (double)
 *    68 :   8 : pcExchange (char[8], 0-padded ASCII)
 *    76 :  20 : pcUnderlying (char[20], 0-padded ASCII)
 *    96 :  20 : pcContract (char[20], 0-padded ASCII)
 *   116 :   8 : pcWeight (double)
 *   124 :   8 : pcSpread (double)
 *   132 :   4 : pcOffset (int32)
 *   136 :   4 : pmTick (int32)
 * </pre>
 * BLOCK_LENGTH = 140.
 */
@SuppressWarnings("all")
public final class PricingParamDecoder
{
    public static final int BLOCK_LENGTH = 140;
    public static final int TEMPLATE_ID = 8080;
    public static final int SCHEMA_ID = 1;
    public static final int SCHEMA_VERSION = 1;

    /**
     * wrap keeps only buffer and offset. Getters read fixed offsets on every call, so bytes past
     * 140 in a longer acting block are never read.
     */
    private DirectBuffer buffer;
    private int offset;

    /**
     * Reads the body at offset (just after the header); actingBlockLength and actingVersion come
     * from the header; the layout has a single version, so they are not used.
     */
    public PricingParamDecoder wrap(
        final DirectBuffer buffer, final int offset, final int actingBlockLength, final int actingVersion)
    {
        this.buffer = buffer;
        this.offset = offset;

        return this;
    }

    public String type()
    {
        // type is 4 bytes, so a three-letter name such as IVM fills three of them and the fourth
        // is padding.
        return CodecSupport.getChars(buffer, offset, 4);
    }

    public int userId()
    {
        return buffer.getInt(offset + 4, LITTLE_ENDIAN);
    }

    public String exchange()
    {
        return CodecSupport.getChars(buffer, offset + 8, 8);
    }

    public String underlying()
    {
        return CodecSupport.getChars(buffer, offset + 16, 20);
    }

    public String contract()
    {
        return CodecSupport.getChars(buffer, offset + 36, 20);
    }

    public int expiration()
    {
        // expiration is yyyyMMdd packed into a signed int.
        return buffer.getInt(offset + 56, LITTLE_ENDIAN);
    }

    public double interestRate()
    {
        // interestRate starts at 60, right after the 4-byte expiration, so this double is not
        // 8-byte aligned within the body.
        return buffer.getDouble(offset + 60, LITTLE_ENDIAN);
    }

    /**
     * The pc fields at 68-115 repeat the exchange, underlying and contract widths (8, 20, 20) for
     * the referenced contract.
     */
    public String pcExchange()
    {
        return CodecSupport.getChars(buffer, offset + 68, 8);
    }

    public String pcUnderlying()
    {
        return CodecSupport.getChars(buffer, offset + 76, 20);
    }

    public String pcContract()
    {
        return CodecSupport.getChars(buffer, offset + 96, 20);
    }

    public double pcWeight()
    {
        return buffer.getDouble(offset + 116, LITTLE_ENDIAN);
    }

    public double pcSpread()
    {
        return buffer.getDouble(offset + 124, LITTLE_ENDIAN);
    }

    public int pcOffset()
    {
        return buffer.getInt(offset + 132, LITTLE_ENDIAN);
    }

    public int pmTick()
    {
        // pmTick ends at 136 + 4 = 140, which is BLOCK_LENGTH.
        return buffer.getInt(offset + 136, LITTLE_ENDIAN);
    }
}
