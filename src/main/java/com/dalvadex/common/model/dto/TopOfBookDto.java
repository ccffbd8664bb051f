/*
 * Carries one instrument's market snapshot: five price and size levels per side, plus last, open,
 * high, low, close, settlement, auction, limit, average and theoretical prices, traded totals and
 * open interest. Instances are built with a product code and a numeric id, then filled field by
 * field through setters. Identity is the numeric id alone. Snapshots of the same instrument
 * therefore compare equal and share a hash slot whatever their prices or times, which suits keying
 * one live snapshot per instrument in a map or set.
 */
package com.dalvadex.common.model.dto;

/**
 * 行情快照结构体
 */
public class TopOfBookDto {
    /**
     * 同productSymbol，具体标的
     */
    private String productId;

    /**
     * 唯一标识id
     */
    private int uniqueProdId;

    private int tradingDay;

    /**
     * 买一价
     */
    private double bidPx;
    /**
     * Levels two to five of the bid price; level one is bidPx.
     */
    private double bidPx2;
    private double bidPx3;
    private double bidPx4;
    private double bidPx5;

    /**
     * 买一量
     */
    private double bidSize;
    /**
     * Sizes for bid levels two to five, paired by suffix with bidPx2 to bidPx5; stored as double,
     * not int.
     */
    private double bidSize2;
    private double bidSize3;
    private double bidSize4;
    private double bidSize5;

    /**
     * 卖一价
     */
    private double askPx;
    /**
     * Levels two to five of the ask price; level one is askPx.
     */
    private double askPx2;
    private double askPx3;
    private double askPx4;
    private double askPx5;

    /**
     * 卖一量
     */
    private double askSize;
    /**
     * Sizes for ask levels two to five, paired by suffix with askPx2 to askPx5.
     */
    private double askSize2;
    private double askSize3;
    private double askSize4;
    private double askSize5;

    /**
     * 最新成交价
     */
    private double lastPx;

    /**
     * 品种状态
     */
    private int status;

    /**
     * 品种成交总量
     */
    private double totalVolumeTraded;

    /**
     * 成交金额
     */
    private double totalValueTraded;

    /**
     * 结算价
     */
    private double settlePrice;

    /**
     * 开盘价
     */
    private double openPx;

    /**
     * 今日最高价
     */
    private double highPx;

    /**
     * 今日最低价格
     */
    private double lowPx;

    /**
     * 收盘价
     */
    private double closePx;

    /**
     * 集合竞价成交价
     */
    private double auctionPx;

    /**
     * 集合竞价成交量
     */
    private double auctionQty;

    /**
     * 入场时间，撮合产生报文的时刻
     */
    private long eventTime;

    /**
     * 交易时间
     */
    private long transactTime;

    /**
     * 持仓量
     */
    private double openPosition;

    /**
     * 昨持仓量
     */
    private double prevOpenPosition;

    /**
     * 理论价格
     */
    private double theoPrice;

    /**
     * 当日涨停价
     */
    private double upperLimitPrice;

    /**
     * 当日跌停价
     */
    private double lowerLimitPrice;

    /**
     * 均价
     */
    private double avgPrice;


    /**
     * Only the two identifiers are set. Every price, size and counter starts at 0, or 0.0 for
     * doubles, so a zero read before any setter runs cannot be told apart from a real zero.
     * productId is not checked for null.
     */
    public TopOfBookDto(String productId, int uniqueProdId) {
        this.productId = productId;
        this.uniqueProdId = uniqueProdId;
    }

    public double getBidPx2() {
        return bidPx2;
    }

    public void setBidPx2(double bidPx2) {
        this.bidPx2 = bidPx2;
    }

    public double getBidPx3() {
        return bidPx3;
    }

    public void setBidPx3(double bidPx3) {
        this.bidPx3 = bidPx3;
    }

    public double getBidPx4() {
        return bidPx4;
    }

    public void setBidPx4(double bidPx4) {
        this.bidPx4 = bidPx4;
    }

    public double getBidPx5() {
        return bidPx5;
    }

    public void setBidPx5(double bidPx5) {
        this.bidPx5 = bidPx5;
    }

    public double getBidSize2() {
        return bidSize2;
    }

    public void setBidSize2(double bidSize2) {
        this.bidSize2 = bidSize2;
    }

    public double getBidSize3() {
        return bidSize3;
    }

    public void setBidSize3(double bidSize3) {
        this.bidSize3 = bidSize3;
    }

    public double getBidSize4() {
        return bidSize4;
    }

    public void setBidSize4(double bidSize4) {
        this.bidSize4 = bidSize4;
    }

    public double getBidSize5() {
        return bidSize5;
    }

    public void setBidSize5(double bidSize5) {
        this.bidSize5 = bidSize5;
    }

    public double getAskPx2() {
        return askPx2;
    }

    public void setAskPx2(double askPx2) {
        this.askPx2 = askPx2;
    }

    public double getAskPx3() {
        return askPx3;
    }

    public void setAskPx3(double askPx3) {
        this.askPx3 = askPx3;
    }

    public double getAskPx4() {
        return askPx4;
    }

    public void setAskPx4(double askPx4) {
        this.askPx4 = askPx4;
    }

    public double getAskPx5() {
        return askPx5;
    }

    public void setAskPx5(double askPx5) {
        this.askPx5 = askPx5;
    }

    public double getAskSize2() {
        return askSize2;
    }

    public void setAskSize2(double askSize2) {
        this.askSize2 = askSize2;
    }

    public double getAskSize3() {
        return askSize3;
    }

    public void setAskSize3(double askSize3) {
        this.askSize3 = askSize3;
    }

    public double getAskSize4() {
        return askSize4;
    }

    public void setAskSize4(double askSize4) {
        this.askSize4 = askSize4;
    }

    public double getAskSize5() {
        return askSize5;
    }

    public void setAskSize5(double askSize5) {
        this.askSize5 = askSize5;
    }

    public int getUniqueProdId() {
        return uniqueProdId;
    }

    public String getProductId() {
        return productId;
    }

    public double getBidPx() {
        return bidPx;
    }

    public void setBidPx(double bidPx) {
        this.bidPx = bidPx;
    }

    public double getBidSize() {
        return bidSize;
    }

    public void setBidSize(double bidSize) {
        this.bidSize = bidSize;
    }

    public double getAskPx() {
        return askPx;
    }

    public void setAskPx(double askPx) {
        this.askPx = askPx;
    }

    public double getAskSize() {
        return askSize;
    }

    public void setAskSize(double askSize) {
        this.askSize = askSize;
    }

    public double getLastPx() {
        return lastPx;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut before the class check.
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof, so a subclass instance never equals a plain
        // TopOfBookDto even with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TopOfBookDto topOfBook = (TopOfBookDto) o;

        // Only uniqueProdId decides equality; productId and all market fields are ignored. A
        // snapshot with id 7 and bidPx 10.5 equals one with id 7 and bidPx 11.0.
        return uniqueProdId == topOfBook.uniqueProdId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, consistent with equals: id 1001 always hashes to 1001
        // regardless of prices.
        return uniqueProdId;
    }

    public double getTotalVolumeTraded() {
        return totalVolumeTraded;
    }

    public void setTotalVolumeTraded(double totalVolumeTraded) {
        this.totalVolumeTraded = totalVolumeTraded;
    }

    public double getTotalValueTraded() {
        return totalValueTraded;
    }

    public void setTotalValueTraded(double totalValueTraded) {
        this.totalValueTraded = totalValueTraded;
    }

    public double getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(double settlePrice) {
        this.settlePrice = settlePrice;
    }

    public double getOpenPx() {
        return openPx;
    }

    public void setOpenPx(double openPx) {
        this.openPx = openPx;
    }

    public double getHighPx() {
        return highPx;
    }

    public void setHighPx(double highPx) {
        this.highPx = highPx;
    }

    public double getLowPx() {
        return lowPx;
    }

    public void setLowPx(double lowPx) {
        this.lowPx = lowPx;
    }

    public double getClosePx() {
        return closePx;
    }

    public void setClosePx(double closePx) {
        this.closePx = closePx;
    }

    public double getAuctionPx() {
        return auctionPx;
    }

    public void setAuctionPx(double auctionPx) {
        this.auctionPx = auctionPx;
    }

    public double getAuctionQty() {
        return auctionQty;
    }

    public void setAuctionQty(double auctionQty) {
        this.auctionQty = auctionQty;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public double getOpenPosition() {
        return openPosition;
    }

    public void setOpenPosition(double openPosition) {
        this.openPosition = openPosition;
    }

    public double getPrevOpenPosition() {
        return prevOpenPosition;
    }

    public void setPrevOpenPosition(double prevOpenPosition) {
        this.prevOpenPosition = prevOpenPosition;
    }

    /**
     * Changing productId does not affect equals or hashCode, so it can be changed while the object
     * sits in a hash-based collection.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * This id drives equals and hashCode, so changing it while the object is a HashMap key or
     * HashSet element leaves it in the wrong bucket, where lookups no longer find it.
     */
    public void setUniqueProdId(int uniqueProdId) {
        this.uniqueProdId = uniqueProdId;
    }

    public long getTransactTime() {
        return transactTime;
    }

    public void setTransactTime(long transactTime) {
        this.transactTime = transactTime;
    }

    public double getTheoPrice() {
        return theoPrice;
    }

    public void setTheoPrice(double theoPrice) {
        this.theoPrice = theoPrice;
    }

    public double getUpperLimitPrice() {
        return upperLimitPrice;
    }

    public void setUpperLimitPrice(double upperLimitPrice) {
        this.upperLimitPrice = upperLimitPrice;
    }

    public double getLowerLimitPrice() {
        return lowerLimitPrice;
    }

    public void setLowerLimitPrice(double lowerLimitPrice) {
        this.lowerLimitPrice = lowerLimitPrice;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }
}
