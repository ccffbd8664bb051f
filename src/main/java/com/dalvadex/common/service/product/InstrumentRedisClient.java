/*
 * Reads the instrument catalogue from Redis through RedisTemplateUtil. It fetches the record date
 * and its update time as single values, and the product list as the full range from 0 to -1. The
 * per-user product query returns null.
 */
package com.dalvadex.common.service.product;

import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.redis.RedisTemplateUtil;

import java.util.List;

public class InstrumentRedisClient implements InstrumentClient {

    @Override
    public String queryRecordDate() {
        return (String) RedisTemplateUtil.get("CURRENT_RECORD_DATE");
    }

    @Override
    public List<ProductDataDto> queryProductData() {
        return RedisTemplateUtil.getInList("PRODUCT_DATE_LIST", 0, -1);
    }

    @Override
    public List<ProductDataDto> queryProductData(int userId) {
        return null;
    }

    @Override
    public Long queryRecordDateUpdateTime() {
        return (Long) RedisTemplateUtil.get("CURRENT_RECORD_DATE_UPDATE_TIME");
    }

}
