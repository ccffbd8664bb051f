package com.dalvadex.common.service.product;

import com.dalvadex.common.model.dto.ProductDataDto;

import java.util.List;

/**
 * Source of product data keyed by record date. Dates are passed as int in queryProductData but
 * returned as String by queryRecordDate.
 */
public interface InstrumentClient {

    /**
     * 获得最新记录日期
     */
    public String queryRecordDate();

    /**
     * 获得最新记录日期的所有产品数据
     */
    public List<ProductDataDto> queryProductData();

    /**
     * 获得指定记录日期的所有产品数据
     * 
     * @param recordDate
     */
    public List<ProductDataDto> queryProductData(int recordDate);

    /**
     * 获得最新记录日期的更新时间
     */
    public Long queryRecordDateUpdateTime();

}
