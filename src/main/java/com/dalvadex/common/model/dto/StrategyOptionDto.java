/*
 * Holds one strategy's option settings as a serializable value object, with a primary set of
 * fields plus two groups, marked in Chinese as multi-leg quoting and open/close fields, and a peg
 * group. updateField lists which StrategyOptionField entries a change concerns. Every field is set
 * and read through plain accessors with no validation. equals, hashCode and toString each cover
 * every field, including the counters. Two objects therefore match only when settings and counters
 * all agree.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.constants.StrategyOptionField;

import java.io.Serializable;
import java.util.List;

/**
 * Mutable and not synchronized, so an instance shared across threads needs outside coordination.
 */
public class StrategyOptionDto implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -252420106794643092L;

    /**
     * strategyId and parentId get no special role in equals or hashCode: they are compared like
     * every other field, so two objects for the same strategy with different counters are unequal.
     */
    private int strategyId;

    private int parentId;

    /**
     * May be null; equals treats two nulls as equal and hashCode uses 43 for null.
     */
    private String productId;

    /**
     * Each boolean switch adds 79 to the hash when true and 97 when false.
     */
    private boolean bidEnable;

    private boolean askEnable;

    private boolean rfqEnable;

    private int bidQty;

    private int askQty;

    private boolean hungProtect;

    private boolean closePosition;

    /**
     * Doubles are compared with Double.compare, so two NaN values count as equal while 0.0 and
     * -0.0 do not, matching the bit-based hash.
     */
    private double spread;

    private int fdQty;

    private int tick;

    private double offset;

    /**
     * May be null; equals uses List.equals, so the same StrategyOptionField entries in a different
     * order make two objects unequal.
     */
    private List<StrategyOptionField> updateField;

    //按用户查询
    private int userId;

    //按组合查询
    private int portfolioId;

    /**
     * Plain int counters with no bounds or sign checks; setters accept any value, negatives
     * included.
     */
    private int bidTradedCount;

    private int askTradedCount;

    private int canceledCount;

    // OnN的累积成交次数
    private int bidTradedCountTotal;

    private int askTradedCountTotal;

    private boolean rspRfqEnable;

    private int rspRfqCount;

    private int marketRfqCount;

    private int tradedCntLimit;

    private int rfqCount;

    //>>>报多腿使用的字段>>>>>>>>>>>>
    private boolean exQt;
    /**
     * Compared and hashed like the other ints; no range is enforced here.
     */
    private int exSprTk;

    //>>>开平使用的字段>>>>>>>>>>>>
    private boolean opBidEnable;
    private boolean opAskEnable;
    private int opTk;

    /**
     * The peg settings follow the same rules as the rest: pegRatio is compared with Double.compare
     * and the three int fields by value.
     */
    private boolean pegEnable;
    private double pegRatio;
    private int pegRangeTk;
    private int pegOffsetTk;

    public int getStrategyId() {
        return strategyId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isBidEnable() {
        return bidEnable;
    }

    public boolean isAskEnable() {
        return askEnable;
    }

    public boolean isRfqEnable() {
        return rfqEnable;
    }

    public int getBidQty() {
        return bidQty;
    }

    public int getAskQty() {
        return askQty;
    }

    public boolean isHungProtect() {
        return hungProtect;
    }

    public boolean isClosePosition() {
        return closePosition;
    }

    public double getSpread() {
        return spread;
    }

    public int getFdQty() {
        return fdQty;
    }

    public int getTick() {
        return tick;
    }

    public double getOffset() {
        return offset;
    }

    public List<StrategyOptionField> getUpdateField() {
        return updateField;
    }

    public int getUserId() {
        return userId;
    }

    public int getPortfolioId() {
        return portfolioId;
    }

    public int getBidTradedCount() {
        return bidTradedCount;
    }

    public int getAskTradedCount() {
        return askTradedCount;
    }

    public int getCanceledCount() {
        return canceledCount;
    }

    public int getBidTradedCountTotal() {
        return bidTradedCountTotal;
    }

    public int getAskTradedCountTotal() {
        return askTradedCountTotal;
    }

    public boolean isRspRfqEnable() {
        return rspRfqEnable;
    }

    public int getRspRfqCount() {
        return rspRfqCount;
    }

    public int getMarketRfqCount() {
        return marketRfqCount;
    }

    public int getTradedCntLimit() {
        return tradedCntLimit;
    }

    public int getRfqCount() {
        return rfqCount;
    }

    public boolean isExQt() {
        return exQt;
    }

    public int getExSprTk() {
        return exSprTk;
    }

    public boolean isOpBidEnable() {
        return opBidEnable;
    }

    public boolean isOpAskEnable() {
        return opAskEnable;
    }

    public int getOpTk() {
        return opTk;
    }

    public boolean isPegEnable() {
        return pegEnable;
    }

    public double getPegRatio() {
        return pegRatio;
    }

    public int getPegRangeTk() {
        return pegRangeTk;
    }

    public int getPegOffsetTk() {
        return pegOffsetTk;
    }

    public void setStrategyId(int strategyId) {
        this.strategyId = strategyId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setBidEnable(boolean bidEnable) {
        this.bidEnable = bidEnable;
    }

    public void setAskEnable(boolean askEnable) {
        this.askEnable = askEnable;
    }

    public void setRfqEnable(boolean rfqEnable) {
        this.rfqEnable = rfqEnable;
    }

    public void setBidQty(int bidQty) {
        this.bidQty = bidQty;
    }

    public void setAskQty(int askQty) {
        this.askQty = askQty;
    }

    public void setHungProtect(boolean hungProtect) {
        this.hungProtect = hungProtect;
    }

    public void setClosePosition(boolean closePosition) {
        this.closePosition = closePosition;
    }

    public void setSpread(double spread) {
        this.spread = spread;
    }

    public void setFdQty(int fdQty) {
        this.fdQty = fdQty;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list also change this
     * object's equals and hashCode results.
     */
    public void setUpdateField(List<StrategyOptionField> updateField) {
        this.updateField = updateField;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPortfolioId(int portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setBidTradedCount(int bidTradedCount) {
        this.bidTradedCount = bidTradedCount;
    }

    public void setAskTradedCount(int askTradedCount) {
        this.askTradedCount = askTradedCount;
    }

    public void setCanceledCount(int canceledCount) {
        this.canceledCount = canceledCount;
    }

    public void setBidTradedCountTotal(int bidTradedCountTotal) {
        this.bidTradedCountTotal = bidTradedCountTotal;
    }

    public void setAskTradedCountTotal(int askTradedCountTotal) {
        this.askTradedCountTotal = askTradedCountTotal;
    }

    public void setRspRfqEnable(boolean rspRfqEnable) {
        this.rspRfqEnable = rspRfqEnable;
    }

    public void setRspRfqCount(int rspRfqCount) {
        this.rspRfqCount = rspRfqCount;
    }

    public void setMarketRfqCount(int marketRfqCount) {
        this.marketRfqCount = marketRfqCount;
    }

    public void setTradedCntLimit(int tradedCntLimit) {
        this.tradedCntLimit = tradedCntLimit;
    }

    public void setRfqCount(int rfqCount) {
        this.rfqCount = rfqCount;
    }

    public void setExQt(boolean exQt) {
        this.exQt = exQt;
    }

    public void setExSprTk(int exSprTk) {
        this.exSprTk = exSprTk;
    }

    public void setOpBidEnable(boolean opBidEnable) {
        this.opBidEnable = opBidEnable;
    }

    public void setOpAskEnable(boolean opAskEnable) {
        this.opAskEnable = opAskEnable;
    }

    public void setOpTk(int opTk) {
        this.opTk = opTk;
    }

    public void setPegEnable(boolean pegEnable) {
        this.pegEnable = pegEnable;
    }

    public void setPegRatio(double pegRatio) {
        this.pegRatio = pegRatio;
    }

    public void setPegRangeTk(int pegRangeTk) {
        this.pegRangeTk = pegRangeTk;
    }

    public void setPegOffsetTk(int pegOffsetTk) {
        this.pegOffsetTk = pegOffsetTk;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut before any field is read.
        if (o == this) return true;
        // instanceof is false for null, so a null argument returns false here.
        if (!(o instanceof StrategyOptionDto)) return false;
        final StrategyOptionDto other = (StrategyOptionDto) o;
        // The reverse canEqual check keeps equals symmetric if a subclass narrows what it can
        // equal.
        if (!other.canEqual(this)) return false;
        // Primitive fields are checked first; the two object fields, which need null handling,
        // come last.
        if (this.getStrategyId() != other.getStrategyId()) return false;
        if (this.getParentId() != other.getParentId()) return false;
        if (this.isBidEnable() != other.isBidEnable()) return false;
        if (this.isAskEnable() != other.isAskEnable()) return false;
        if (this.isRfqEnable() != other.isRfqEnable()) return false;
        if (this.getBidQty() != other.getBidQty()) return false;
        if (this.getAskQty() != other.getAskQty()) return false;
        if (this.isHungProtect() != other.isHungProtect()) return false;
        if (this.isClosePosition() != other.isClosePosition()) return false;
        // Double.compare rather than == so NaN matches NaN and equals stays consistent with
        // hashCode.
        if (Double.compare(this.getSpread(), other.getSpread()) != 0) return false;
        if (this.getFdQty() != other.getFdQty()) return false;
        if (this.getTick() != other.getTick()) return false;
        if (Double.compare(this.getOffset(), other.getOffset()) != 0) return false;
        if (this.getUserId() != other.getUserId()) return false;
        if (this.getPortfolioId() != other.getPortfolioId()) return false;
        if (this.getBidTradedCount() != other.getBidTradedCount()) return false;
        if (this.getAskTradedCount() != other.getAskTradedCount()) return false;
        if (this.getCanceledCount() != other.getCanceledCount()) return false;
        if (this.getBidTradedCountTotal() != other.getBidTradedCountTotal()) return false;
        if (this.getAskTradedCountTotal() != other.getAskTradedCountTotal()) return false;
        if (this.isRspRfqEnable() != other.isRspRfqEnable()) return false;
        if (this.getRspRfqCount() != other.getRspRfqCount()) return false;
        if (this.getMarketRfqCount() != other.getMarketRfqCount()) return false;
        if (this.getTradedCntLimit() != other.getTradedCntLimit()) return false;
        if (this.getRfqCount() != other.getRfqCount()) return false;
        if (this.isExQt() != other.isExQt()) return false;
        if (this.getExSprTk() != other.getExSprTk()) return false;
        if (this.isOpBidEnable() != other.isOpBidEnable()) return false;
        if (this.isOpAskEnable() != other.isOpAskEnable()) return false;
        if (this.getOpTk() != other.getOpTk()) return false;
        if (this.isPegEnable() != other.isPegEnable()) return false;
        if (Double.compare(this.getPegRatio(), other.getPegRatio()) != 0) return false;
        if (this.getPegRangeTk() != other.getPegRangeTk()) return false;
        if (this.getPegOffsetTk() != other.getPegOffsetTk()) return false;
        // Null-safe check: both null is a match, one null is a mismatch, otherwise String.equals
        // decides.
        final Object this$productId = this.getProductId();
        final Object other$productId = other.getProductId();
        if (this$productId == null ? other$productId != null : !this$productId.equals(other$productId)) return false;
        // Delegates to the list's own equals, which compares size and elements in order.
        final Object this$updateField = this.getUpdateField();
        final Object other$updateField = other.getUpdateField();
        if (this$updateField == null ? other$updateField != null : !this$updateField.equals(other$updateField))
            return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to return false for plain StrategyOptionDto
     * instances, so the two never compare equal.
     */
    protected boolean canEqual(Object other) {
        return other instanceof StrategyOptionDto;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result = result * 59 + value, in the same order equals checks
        // them. For example, strategyId 5 gives 1*59+5 = 64, then parentId 0 gives 64*59+0 = 3776.
        // int overflow simply wraps, which is harmless for a hash.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getStrategyId();
        result = result * PRIME + this.getParentId();
        // Two distinct constants keep true and false from hashing the same; bidEnable true makes
        // the step add 79.
        result = result * PRIME + (this.isBidEnable() ? 79 : 97);
        result = result * PRIME + (this.isAskEnable() ? 79 : 97);
        result = result * PRIME + (this.isRfqEnable() ? 79 : 97);
        result = result * PRIME + this.getBidQty();
        result = result * PRIME + this.getAskQty();
        result = result * PRIME + (this.isHungProtect() ? 79 : 97);
        result = result * PRIME + (this.isClosePosition() ? 79 : 97);
        // Bit patterns, not values, are hashed. This keeps the hash consistent with Double.compare
        // in equals.
        final long $spread = Double.doubleToLongBits(this.getSpread());
        // XOR of the high and low 32 bits folds the 64-bit pattern into an int. For 1.0 the bits
        // are 0x3FF0000000000000, giving 0x3FF00000; 0.0 contributes 0.
        result = result * PRIME + (int) ($spread >>> 32 ^ $spread);
        result = result * PRIME + this.getFdQty();
        result = result * PRIME + this.getTick();
        final long $offset = Double.doubleToLongBits(this.getOffset());
        result = result * PRIME + (int) ($offset >>> 32 ^ $offset);
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getPortfolioId();
        result = result * PRIME + this.getBidTradedCount();
        result = result * PRIME + this.getAskTradedCount();
        result = result * PRIME + this.getCanceledCount();
        result = result * PRIME + this.getBidTradedCountTotal();
        result = result * PRIME + this.getAskTradedCountTotal();
        result = result * PRIME + (this.isRspRfqEnable() ? 79 : 97);
        result = result * PRIME + this.getRspRfqCount();
        result = result * PRIME + this.getMarketRfqCount();
        result = result * PRIME + this.getTradedCntLimit();
        result = result * PRIME + this.getRfqCount();
        result = result * PRIME + (this.isExQt() ? 79 : 97);
        result = result * PRIME + this.getExSprTk();
        result = result * PRIME + (this.isOpBidEnable() ? 79 : 97);
        result = result * PRIME + (this.isOpAskEnable() ? 79 : 97);
        result = result * PRIME + this.getOpTk();
        result = result * PRIME + (this.isPegEnable() ? 79 : 97);
        final long $pegRatio = Double.doubleToLongBits(this.getPegRatio());
        result = result * PRIME + (int) ($pegRatio >>> 32 ^ $pegRatio);
        result = result * PRIME + this.getPegRangeTk();
        result = result * PRIME + this.getPegOffsetTk();
        final Object $productId = this.getProductId();
        // 43 stands in for null so a missing productId still shifts the hash.
        result = result * PRIME + ($productId == null ? 43 : $productId.hashCode());
        final Object $updateField = this.getUpdateField();
        // List.hashCode depends on element order, matching the order-sensitive equals.
        result = result * PRIME + ($updateField == null ? 43 : $updateField.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null productId or updateField prints as
        // "null", and the list prints through its own toString.
        return "StrategyOptionDto(strategyId=" + this.getStrategyId() + ", parentId=" + this.getParentId() + ", productId=" + this.getProductId() + ", bidEnable=" + this.isBidEnable() + ", askEnable=" + this.isAskEnable() + ", rfqEnable=" + this.isRfqEnable() + ", bidQty=" + this.getBidQty() + ", askQty=" + this.getAskQty() + ", hungProtect=" + this.isHungProtect() + ", closePosition=" + this.isClosePosition() + ", spread=" + this.getSpread() + ", fdQty=" + this.getFdQty() + ", tick=" + this.getTick() + ", offset=" + this.getOffset() + ", updateField=" + this.getUpdateField() + ", userId=" + this.getUserId() + ", portfolioId=" + this.getPortfolioId() + ", bidTradedCount=" + this.getBidTradedCount() + ", askTradedCount=" + this.getAskTradedCount() + ", canceledCount=" + this.getCanceledCount() + ", bidTradedCountTotal=" + this.getBidTradedCountTotal() + ", askTradedCountTotal=" + this.getAskTradedCountTotal() + ", rspRfqEnable=" + this.isRspRfqEnable() + ", rspRfqCount=" + this.getRspRfqCount() + ", marketRfqCount=" + this.getMarketRfqCount() + ", tradedCntLimit=" + this.getTradedCntLimit() + ", rfqCount=" + this.getRfqCount() + ", exQt=" + this.isExQt() + ", exSprTk=" + this.getExSprTk() + ", opBidEnable=" + this.isOpBidEnable() + ", opAskEnable=" + this.isOpAskEnable() + ", opTk=" + this.getOpTk() + ", pegEnable=" + this.isPegEnable() + ", pegRatio=" + this.getPegRatio() + ", pegRangeTk=" + this.getPegRangeTk() + ", pegOffsetTk=" + this.getPegOffsetTk() + ")";
    }
}
