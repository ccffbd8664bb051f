/*
 * Serializable holder for one product's settlement and close prices, filled through setters.
 * Because equals and hashCode use only productId, hash-based collections keep one entry per
 * product whatever its prices.
 */
package com.dalvadex.common.model.dto;

import java.io.Serializable;

/**
 * Settlement and close prices of one product; equality is by product id only.
 */
public class InstrumentDataFeedByPx implements Serializable {

    /**
     * Set explicitly so that serialized instances stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7933235188117430670L;

    private String productId;

    private double settlPrice;

    private double closePx;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getSettlPrice() {
        return settlPrice;
    }

    public void setSettlPrice(double settlPrice) {
        this.settlPrice = settlPrice;
    }

    public double getClosePx() {
        return closePx;
    }

    public void setClosePx(double closePx) {
        this.closePx = closePx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        InstrumentDataFeedByPx that = (InstrumentDataFeedByPx) o;

        // productId must be set before equals or hashCode is called, since a null id throws
        // NullPointerException here and in hashCode.
        return productId.equals(that.productId);
    }

    @Override
    public int hashCode() {
        return productId.hashCode();
    }

    @Override
    public String toString() {
        return "InstrumentDataFeedByPx{" +
                "productId='" + productId + '\'' +
                ", settlPrice=" + settlPrice +
                ", closePx=" + closePx +
                '}';
    }
}
