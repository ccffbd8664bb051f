/*
 * Row model for reading a spreadsheet of daily contract market data with EasyExcel, where each
 * ExcelProperty binds a field to the column with that header text. Every value is held as a
 * string, so callers must parse the prices and volumes themselves.
 */
package com.dalvadex.common.model.dto;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates accessors, plus equals and hashCode that use every field.
 */
@Data
public class ProductDataImportDto implements Serializable {

    private String productId;
    @ExcelProperty("合约名称")
    private String securityDesc;
    @ExcelProperty("商品名称")
    private String productName;
    @ExcelProperty("交割月份")
    private String expiration;
    @ExcelProperty("开盘价")
    private String openPrice;
    @ExcelProperty("最高价")
    private String highPrice;
    @ExcelProperty("最低价")
    private String lowPrice;
    @ExcelProperty("收盘价")
    private String closePrice;
    @ExcelProperty("结算价")
    private String settlePrice;
    @ExcelProperty("成交量")
    private String tradeVolume;
    @ExcelProperty("持仓量")
    private String openPos;
    @ExcelProperty("成交额")
    private String tradeValue;
}
