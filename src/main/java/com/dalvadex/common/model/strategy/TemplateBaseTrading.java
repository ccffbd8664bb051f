/*
 * Serializable base trading settings, extended by the option market-making template to inherit
 * both fields.
 */
package com.dalvadex.common.model.strategy;

import java.io.Serializable;

import lombok.Data;

@Data
public class TemplateBaseTrading implements Serializable{
    /**
     * 挂单深度
     */
    private int hungDepth;
    /**
     * 总交易量：已交易量（手）
     */
    private int tradedCntTotal;
}
