/*
 * Serializable request-for-quote settings: total quantity, seconds between batches plus a random
 * extra, and automatic or manual mode.
 */
package com.dalvadex.common.model.strategy;

import java.io.Serializable;

import lombok.Data;

@Data
public class RfqTrading implements Serializable{
    /**
     * <pre>预约询价总量</pre>
     */
    private int rfqQuantity;
    /**
     * 询价间隔秒数，rfq批次间隔
     */
    private int rfqIntervalSec;
    /**
     * 询价间隔随机秒数，rfq批次间隔随机数
     */
    private int rfqRandomSec;
    /**
     * 询价是否自动,true: 自动化, false: 手动化
     */
    private boolean rfqAuto;
}
