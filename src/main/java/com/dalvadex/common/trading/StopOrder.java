/*
 * Holds one stop request: the exchange, underlying and contract it targets, the user it belongs to
 * and its stop type. Lombok @Data supplies accessors, equals, hashCode and toString over all five
 * fields.
 */
package com.dalvadex.common.trading;

import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.messages.StopOrderDecoder;
import com.dalvadex.common.messages.StopOrderType;
import lombok.Data;

@Data
public class StopOrder {
    private MicCode exchange;
    private String underlying;
    private String contract;
    private int userId;
    private StopOrderType stopOrderType;

    /**
     * Sets only the stop type. Exchange, underlying and contract stay null and userId stays zero
     * until the setters fill them.
     */
    public StopOrder(StopOrderType stopOrderType) {
        this.stopOrderType = stopOrderType;
    }

    /**
     * Copies the four routing fields from the decoded message. The user id comes from the caller's
     * argument.
     */
    public StopOrder(StopOrderDecoder orderDecoder, int userId) {
        this.exchange = orderDecoder.exchange();
        this.underlying = orderDecoder.underlying();
        this.contract = orderDecoder.contract();
        this.stopOrderType = orderDecoder.stopOrderType();
        this.userId = userId;
    }
}
