package com.dalvadex.common.service.product;

import com.dalvadex.common.model.dto.ProductDataDto;

import java.util.List;

/**
 * Source of product data keyed by record date, which queryRecordDate returns as a String.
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
     * 获得指定用户的产品数据
     * 
     * @param userId
     */
    public List<ProductDataDto> queryProductData(int userId);

    /**
     * 获得最新记录日期的更新时间
     */
    public Long queryRecordDateUpdateTime();

}
