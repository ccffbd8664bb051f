/*
 * Checks the shipped order type configuration: the first exchange is CCFX, and its second valid
 * value has time in force IOC with minimum quantity 1.
 */
package com.dalvadex.common.constants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OrderTypeConfigTest {

    @Test
    void loadsTheShippedOrderTypes() {
        ChineseOrdType config = new OrderTypeConfig().loadConfig();

        ChineseOrdType.Exchange cffex = config.getExchanges().get(0);
        assertEquals("CCFX", cffex.getMicCode());
        ChineseOrdType.Exchange.ValidValue fak = cffex.getValidValues().get(1);
        assertEquals("IOC", fak.getTimeInForce());
        assertEquals(1.0, fak.getMinQty());
    }
}
