/*
 * Option market-making settings: inherited base trading fields plus response wait seconds and a
 * tier profile string.
 */
package com.dalvadex.common.model.strategy;

import java.io.Serializable;

import lombok.Data;

@Data
public class TemplateOptionMarketMaking extends TemplateBaseTrading implements Serializable{
    /**
     * 询价应答等待秒数
     */
    private int rspSec;

    /**
     * 档位数量配置
     */
    private String profile;

}
