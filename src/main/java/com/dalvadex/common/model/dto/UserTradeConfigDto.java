/*
 * Serializable holder of one user's trade settings for an underlying, with six boolean switches;
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.dalvadex.common.model.dto;

import lombok.Data;

import java.io.Serializable;

// 账号交易配置
@Data
public class UserTradeConfigDto implements Serializable {
    /**
     * A fixed serial id lets serialized copies still load after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 715891989700634990L;
    private int userId;
    private String underlying;
    /**
     * Any switch that is never set stays false, the Java default.
     */
    private boolean baseTradingQuote;
    private boolean baseTradingEe;
    private boolean marketMakerQuote;
    private boolean marketMakerEe;
    private boolean marketMakerRsp;
    private boolean manualOrder;
}
