/*
 * Carries a single position record: identifiers for user, product, exchange and contract, long and
 * short quantities, today's average fill prices, Greeks with their cash and base-converted forms,
 * several profit-and-loss figures measured against different reference prices, market quotes and
 * margin. Apart from clearGreeks, every method only stores or returns a field, so every computed
 * figure is written in from outside through the setters. clearGreeks branches on the option flag,
 * so setOption has to run before it for the reset to take the intended branch. equals, hashCode
 * and toString each cover every instance field, so two records match only when all stored numbers,
 * flags and strings match.
 */
package com.dalvadex.common.model.dto;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument constructor builds instances whose
 * fields start at the initializers below: 0, 0.0, false or null unless an initializer gives 1 or
 * NaN. Being Serializable, every non-transient field here, including the two volatile ones, is
 * written to and read back from the object stream. canEqual is protected so a subclass can narrow
 * equality while keeping equals symmetric.
 */
public class PositionBaseDto implements Serializable {
    /**
     * Fixing the identifier means the serialization compatibility check compares this constant
     * instead of a value computed from the class shape, so adding or removing fields does not by
     * itself reject old streams; changing the constant makes previously serialized instances fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 8987048006766227328L;
    /**
     * Stored as a plain int with no range or format check; it is the first field compared in
     * equals and the first mixed into hashCode.
     */
    private int recordDate;

    /**
     * The four String fields are the only reference-typed state; they may be null, and equals and
     * hashCode handle null for each of them explicitly.
     */
    private String productId;
    private String exchange;
    private String underlying;
    private int uniqueProdId;
    private String baseContract;
    private int maturityDate;
    private int userId;
    /**
     * Volatile makes a write from one thread visible to any later read from another, but a
     * get-then-set sequence is not atomic, so concurrent adjustments need outside locking. Nothing
     * in the class derives this value from the long and short counts below; callers keep the three
     * consistent.
     */
    private volatile int netPosition;
    /**
     * The long, short and today counts accept any int, including negatives, with no cross-check
     * against each other or against netPosition.
     */
    private int longPosition;
    private int longPositionToday;
    private int shortPosition;
    private int shortPositionToday;
    private int tradeAdjustment;
    /**
     * The explicit 0 matches the Java default for a double field; the initializer has no effect
     * beyond making the starting value visible here.
     */
    private double buyAvgPxTdy = 0;
    private double sellAvgPxTdy = 0;
    private double delta;
    /**
     * Besides visibility, volatile guarantees that reads and writes of this 64-bit double are
     * atomic, which plain double fields do not promise across threads. clearGreeks overwrites it
     * with NaN or 0 depending on the option flag.
     */
    private volatile double deltaLot;
    private double gamma;
    private double vega;
    private double rho;
    private double theta;
    /**
     * The cash and one-percent Greek variants are stored values only; nothing here computes them
     * from delta, gamma or the prices.
     */
    private double deltaCash;
    private double deltaCashOnePercent;
    private double gammaCash;
    private double gammaOnePercent;
    private double gammaCashOnePercent;
    /**
     * The three pnl fields start at 0.0 and are never summed or checked here, so pnl need not
     * equal pnlTrade plus pnlPosition unless the writer keeps it so.
     */
    private double pnl;
    private double pnlTrade;
    private double pnlPosition;
    // 合约乘数
    private double contractMultiplier = 1;
    //合约乘数, 计算pricing base刷新字段
    private double baseContractMultiplier = 1;
    private double settlePrice;
    private double closePrice;
    private double strikePrice;
    private double tradeFee;
    // 市场最新信息
    private double midPx = 0;
    private double bidPx = 0;
    private double askPx = 0;
    private double lastPx = 0;
    private double preSettle = 0;
    /**
     * Unlike the theoretical prices below, this starts at 0.0 rather than NaN, and clearGreeks
     * never touches it.
     */
    private double theoVolMid;
    private double opponentPx = 0;
    private double opponentPnl = 0;
    private double opponentTradePnl = 0;
    private double opponentPositionPnl = 0;
    // 本币
    private double theoPrice = Double.NaN;
    /**
     * Starting at NaN means any arithmetic that uses these fields before they are set also yields
     * NaN, and every ordering or == comparison against them is false; Double.isNaN is the reliable
     * test for an unset value.
     */
    private double theoTradePnl = Double.NaN;
    private double theoPositionPnl = Double.NaN;
    private double theoPnl = Double.NaN;
    // pricing base价
    private double pricingTheoPrice = Double.NaN;
    /**
     * These pricing-base figures also start at NaN; clearGreeks resets pricingTheoPrice but leaves
     * the three pricing P&L fields unchanged.
     */
    private double pricingTheoTradePnl = Double.NaN;
    private double pricingTheoPositionPnl = Double.NaN;
    private double pricingTheoPnl = Double.NaN;
    // 盘中处理为0 收盘处理为收盘理论值
    private double closeTradePnl = 0;
    private double closePositionPnl = 0;
    private double closePnl = 0;
    // 以昨收为基准
    private double settleTradePnl = 0;
    private double settlePositionPnl = 0;
    private double settlePnl = 0;
    // 本币转基准比例
    private double baseDelta;
    /**
     * For a non-option, clearGreeks sets these conversion fields to 0 except baseDelta, which it
     * sets to 1.
     */
    private double baseGamma;
    private double baseVega;
    private double baseTheta;
    private double baseRho;
    /**
     * Defaults to false, so a record whose flag is never set is reset by clearGreeks with the
     * non-option rule of zeros and a baseDelta of 1.
     */
    private boolean option;
    // 本币转基准保证金
    private double baseShortMargin;
    private double baseLongMargin;
    /**
     * The margin fields are stored as given; no sign or range check is applied.
     */
    private double margin;

    /**
     * Resets every Greek field and its base-converted form, choosing the reset values by the
     * option flag. Example: for a record with option=false and delta=0.5, after this call delta is
     * 0 and baseDelta is 1; with option=true, delta and baseDelta are both NaN. P&L, price,
     * position and margin fields are never touched.
     */
    public void clearGreeks() {
        // The flag is read at call time, so flipping it with setOption after this call does not
        // redo the reset; call setOption first.
        if (this.isOption()) {
            // Only this branch clears theoPrice and pricingTheoPrice; for a non-option both keep
            // whatever value they had, including their NaN defaults.
            this.theoPrice = Double.NaN;
            this.pricingTheoPrice = Double.NaN;
            this.delta = Double.NaN;
            // deltaLot is volatile, so this NaN write becomes visible to other threads reading
            // getDeltaLot, even though the method as a whole is not synchronized and other threads
            // may see a mix of old and new values across fields.
            this.deltaLot = Double.NaN;
            this.gamma = Double.NaN;
            this.vega = Double.NaN;
            this.rho = Double.NaN;
            this.theta = Double.NaN;
            this.deltaCash = Double.NaN;
            this.deltaCashOnePercent = Double.NaN;
            this.gammaCash = Double.NaN;
            this.gammaCashOnePercent = Double.NaN;
            this.gammaOnePercent = Double.NaN;
            // Base conversion fields go to NaN here as well, so anything multiplied by them also
            // comes out NaN until fresh values are set.
            this.baseDelta = Double.NaN;
            this.baseGamma = Double.NaN;
            this.baseVega = Double.NaN;
            this.baseTheta = Double.NaN;
            this.baseRho = Double.NaN;
        } else {
            // Non-option branch: every Greek becomes a real zero instead of NaN, so sums across
            // records stay finite.
            this.delta = 0;
            this.deltaLot = 0;
            this.gamma = 0;
            this.vega = 0;
            this.rho = 0;
            this.theta = 0;
            this.deltaCash = 0;
            this.deltaCashOnePercent = 0;
            this.gammaCash = 0;
            this.gammaCashOnePercent = 0;
            this.gammaOnePercent = 0;
            // baseDelta is the only field this method sets to 1; every other field in this branch
            // becomes 0.
            this.baseDelta = 1;
            this.baseGamma = 0;
            this.baseVega = 0;
            this.baseTheta = 0;
            this.baseRho = 0;
        }
    }

    public int getRecordDate() {
        return this.recordDate;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getExchange() {
        return this.exchange;
    }

    public String getUnderlying() {
        return this.underlying;
    }

    public int getUniqueProdId() {
        return this.uniqueProdId;
    }

    public String getBaseContract() {
        return this.baseContract;
    }

    public int getMaturityDate() {
        return this.maturityDate;
    }

    public int getUserId() {
        return this.userId;
    }

    /**
     * A volatile read, so it sees the latest completed setNetPosition from any thread.
     */
    public int getNetPosition() {
        return this.netPosition;
    }

    public int getLongPosition() {
        return this.longPosition;
    }

    public int getLongPositionToday() {
        return this.longPositionToday;
    }

    public int getShortPosition() {
        return this.shortPosition;
    }

    public int getShortPositionToday() {
        return this.shortPositionToday;
    }

    public int getTradeAdjustment() {
        return this.tradeAdjustment;
    }

    public double getBuyAvgPxTdy() {
        return this.buyAvgPxTdy;
    }

    public double getSellAvgPxTdy() {
        return this.sellAvgPxTdy;
    }

    public double getDelta() {
        return this.delta;
    }

    /**
     * A volatile read of a double, so the 64-bit value is never seen half-written.
     */
    public double getDeltaLot() {
        return this.deltaLot;
    }

    public double getGamma() {
        return this.gamma;
    }

    public double getVega() {
        return this.vega;
    }

    public double getRho() {
        return this.rho;
    }

    public double getTheta() {
        return this.theta;
    }

    public double getDeltaCash() {
        return this.deltaCash;
    }

    public double getDeltaCashOnePercent() {
        return this.deltaCashOnePercent;
    }

    public double getGammaCash() {
        return this.gammaCash;
    }

    public double getGammaOnePercent() {
        return this.gammaOnePercent;
    }

    public double getGammaCashOnePercent() {
        return this.gammaCashOnePercent;
    }

    public double getPnl() {
        return this.pnl;
    }

    public double getPnlTrade() {
        return this.pnlTrade;
    }

    public double getPnlPosition() {
        return this.pnlPosition;
    }

    public double getContractMultiplier() {
        return this.contractMultiplier;
    }

    public double getBaseContractMultiplier() {
        return this.baseContractMultiplier;
    }

    public double getSettlePrice() {
        return this.settlePrice;
    }

    public double getClosePrice() {
        return this.closePrice;
    }

    public double getStrikePrice() {
        return this.strikePrice;
    }

    public double getTradeFee() {
        return this.tradeFee;
    }

    public double getMidPx() {
        return this.midPx;
    }

    public double getBidPx() {
        return this.bidPx;
    }

    public double getAskPx() {
        return this.askPx;
    }

    public double getLastPx() {
        return this.lastPx;
    }

    public double getPreSettle() {
        return this.preSettle;
    }

    public double getTheoVolMid() {
        return this.theoVolMid;
    }

    public double getOpponentPx() {
        return this.opponentPx;
    }

    public double getOpponentPnl() {
        return this.opponentPnl;
    }

    public double getOpponentTradePnl() {
        return this.opponentTradePnl;
    }

    public double getOpponentPositionPnl() {
        return this.opponentPositionPnl;
    }

    /**
     * Returns NaN until setTheoPrice is called, and again after clearGreeks runs on an option
     * record.
     */
    public double getTheoPrice() {
        return this.theoPrice;
    }

    public double getTheoTradePnl() {
        return this.theoTradePnl;
    }

    public double getTheoPositionPnl() {
        return this.theoPositionPnl;
    }

    public double getTheoPnl() {
        return this.theoPnl;
    }

    /**
     * Same NaN behaviour as getTheoPrice: NaN by default and after clearGreeks on an option
     * record.
     */
    public double getPricingTheoPrice() {
        return this.pricingTheoPrice;
    }

    public double getPricingTheoTradePnl() {
        return this.pricingTheoTradePnl;
    }

    public double getPricingTheoPositionPnl() {
        return this.pricingTheoPositionPnl;
    }

    public double getPricingTheoPnl() {
        return this.pricingTheoPnl;
    }

    public double getCloseTradePnl() {
        return this.closeTradePnl;
    }

    public double getClosePositionPnl() {
        return this.closePositionPnl;
    }

    public double getClosePnl() {
        return this.closePnl;
    }

    public double getSettleTradePnl() {
        return this.settleTradePnl;
    }

    public double getSettlePositionPnl() {
        return this.settlePositionPnl;
    }

    public double getSettlePnl() {
        return this.settlePnl;
    }

    public double getBaseDelta() {
        return this.baseDelta;
    }

    public double getBaseGamma() {
        return this.baseGamma;
    }

    public double getBaseVega() {
        return this.baseVega;
    }

    public double getBaseTheta() {
        return this.baseTheta;
    }

    public double getBaseRho() {
        return this.baseRho;
    }

    /**
     * clearGreeks branches on this value, and equals and hashCode include it.
     */
    public boolean isOption() {
        return this.option;
    }

    public double getBaseShortMargin() {
        return this.baseShortMargin;
    }

    public double getBaseLongMargin() {
        return this.baseLongMargin;
    }

    public double getMargin() {
        return this.margin;
    }

    public void setRecordDate(int recordDate) {
        this.recordDate = recordDate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setUnderlying(String underlying) {
        this.underlying = underlying;
    }

    public void setUniqueProdId(int uniqueProdId) {
        this.uniqueProdId = uniqueProdId;
    }

    public void setBaseContract(String baseContract) {
        this.baseContract = baseContract;
    }

    public void setMaturityDate(int maturityDate) {
        this.maturityDate = maturityDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Volatile write; no check ties the new value to the long and short counts.
     */
    public void setNetPosition(int netPosition) {
        this.netPosition = netPosition;
    }

    public void setLongPosition(int longPosition) {
        this.longPosition = longPosition;
    }

    public void setLongPositionToday(int longPositionToday) {
        this.longPositionToday = longPositionToday;
    }

    public void setShortPosition(int shortPosition) {
        this.shortPosition = shortPosition;
    }

    public void setShortPositionToday(int shortPositionToday) {
        this.shortPositionToday = shortPositionToday;
    }

    public void setTradeAdjustment(int tradeAdjustment) {
        this.tradeAdjustment = tradeAdjustment;
    }

    public void setBuyAvgPxTdy(double buyAvgPxTdy) {
        this.buyAvgPxTdy = buyAvgPxTdy;
    }

    public void setSellAvgPxTdy(double sellAvgPxTdy) {
        this.sellAvgPxTdy = sellAvgPxTdy;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    /**
     * Volatile write of the whole 64-bit value; a later clearGreeks call overwrites it.
     */
    public void setDeltaLot(double deltaLot) {
        this.deltaLot = deltaLot;
    }

    public void setGamma(double gamma) {
        this.gamma = gamma;
    }

    public void setVega(double vega) {
        this.vega = vega;
    }

    public void setRho(double rho) {
        this.rho = rho;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public void setDeltaCash(double deltaCash) {
        this.deltaCash = deltaCash;
    }

    public void setDeltaCashOnePercent(double deltaCashOnePercent) {
        this.deltaCashOnePercent = deltaCashOnePercent;
    }

    public void setGammaCash(double gammaCash) {
        this.gammaCash = gammaCash;
    }

    public void setGammaOnePercent(double gammaOnePercent) {
        this.gammaOnePercent = gammaOnePercent;
    }

    public void setGammaCashOnePercent(double gammaCashOnePercent) {
        this.gammaCashOnePercent = gammaCashOnePercent;
    }

    public void setPnl(double pnl) {
        this.pnl = pnl;
    }

    public void setPnlTrade(double pnlTrade) {
        this.pnlTrade = pnlTrade;
    }

    public void setPnlPosition(double pnlPosition) {
        this.pnlPosition = pnlPosition;
    }

    /**
     * Accepts any double, including 0 or a negative, with no check; the default of 1 stays until
     * this is called.
     */
    public void setContractMultiplier(double contractMultiplier) {
        this.contractMultiplier = contractMultiplier;
    }

    public void setBaseContractMultiplier(double baseContractMultiplier) {
        this.baseContractMultiplier = baseContractMultiplier;
    }

    public void setSettlePrice(double settlePrice) {
        this.settlePrice = settlePrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public void setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
    }

    public void setTradeFee(double tradeFee) {
        this.tradeFee = tradeFee;
    }

    public void setMidPx(double midPx) {
        this.midPx = midPx;
    }

    public void setBidPx(double bidPx) {
        this.bidPx = bidPx;
    }

    public void setAskPx(double askPx) {
        this.askPx = askPx;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public void setPreSettle(double preSettle) {
        this.preSettle = preSettle;
    }

    public void setTheoVolMid(double theoVolMid) {
        this.theoVolMid = theoVolMid;
    }

    public void setOpponentPx(double opponentPx) {
        this.opponentPx = opponentPx;
    }

    public void setOpponentPnl(double opponentPnl) {
        this.opponentPnl = opponentPnl;
    }

    public void setOpponentTradePnl(double opponentTradePnl) {
        this.opponentTradePnl = opponentTradePnl;
    }

    public void setOpponentPositionPnl(double opponentPositionPnl) {
        this.opponentPositionPnl = opponentPositionPnl;
    }

    /**
     * Writing NaN here is allowed and is the same value clearGreeks writes for an option record.
     */
    public void setTheoPrice(double theoPrice) {
        this.theoPrice = theoPrice;
    }

    public void setTheoTradePnl(double theoTradePnl) {
        this.theoTradePnl = theoTradePnl;
    }

    public void setTheoPositionPnl(double theoPositionPnl) {
        this.theoPositionPnl = theoPositionPnl;
    }

    public void setTheoPnl(double theoPnl) {
        this.theoPnl = theoPnl;
    }

    public void setPricingTheoPrice(double pricingTheoPrice) {
        this.pricingTheoPrice = pricingTheoPrice;
    }

    public void setPricingTheoTradePnl(double pricingTheoTradePnl) {
        this.pricingTheoTradePnl = pricingTheoTradePnl;
    }

    public void setPricingTheoPositionPnl(double pricingTheoPositionPnl) {
        this.pricingTheoPositionPnl = pricingTheoPositionPnl;
    }

    public void setPricingTheoPnl(double pricingTheoPnl) {
        this.pricingTheoPnl = pricingTheoPnl;
    }

    public void setCloseTradePnl(double closeTradePnl) {
        this.closeTradePnl = closeTradePnl;
    }

    public void setClosePositionPnl(double closePositionPnl) {
        this.closePositionPnl = closePositionPnl;
    }

    public void setClosePnl(double closePnl) {
        this.closePnl = closePnl;
    }

    public void setSettleTradePnl(double settleTradePnl) {
        this.settleTradePnl = settleTradePnl;
    }

    public void setSettlePositionPnl(double settlePositionPnl) {
        this.settlePositionPnl = settlePositionPnl;
    }

    public void setSettlePnl(double settlePnl) {
        this.settlePnl = settlePnl;
    }

    public void setBaseDelta(double baseDelta) {
        this.baseDelta = baseDelta;
    }

    public void setBaseGamma(double baseGamma) {
        this.baseGamma = baseGamma;
    }

    public void setBaseVega(double baseVega) {
        this.baseVega = baseVega;
    }

    public void setBaseTheta(double baseTheta) {
        this.baseTheta = baseTheta;
    }

    public void setBaseRho(double baseRho) {
        this.baseRho = baseRho;
    }

    /**
     * Only stores the flag; Greeks already held keep their values until clearGreeks is called
     * again.
     */
    public void setOption(boolean option) {
        this.option = option;
    }

    public void setBaseShortMargin(double baseShortMargin) {
        this.baseShortMargin = baseShortMargin;
    }

    public void setBaseLongMargin(double baseLongMargin) {
        this.baseLongMargin = baseLongMargin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    /**
     * Compares field by field with early exit on the first mismatch: ints and the boolean by ==,
     * doubles by Double.compare, Strings by null-safe equals. Every instance field takes part, so
     * changing any field through a setter while the record sits in a HashSet or serves as a
     * HashMap key leaves it filed under its old hash.
     */
    public boolean equals(Object o) {
        // Same reference shortcut: skips all field comparisons and also makes a record whose
        // doubles are NaN equal to itself.
        if (o == this) {
            return true;
        } else if (!(o instanceof PositionBaseDto)) {
            return false;
        } else {
            PositionBaseDto other = (PositionBaseDto)o;
            // Asking the other object's canEqual keeps equality symmetric when a subclass
            // overrides canEqual to accept only its own type: the base record then returns false
            // here just as the subclass would.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getRecordDate() != other.getRecordDate()) {
                return false;
            } else if (this.getUniqueProdId() != other.getUniqueProdId()) {
                return false;
            } else if (this.getMaturityDate() != other.getMaturityDate()) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getNetPosition() != other.getNetPosition()) {
                return false;
            } else if (this.getLongPosition() != other.getLongPosition()) {
                return false;
            } else if (this.getLongPositionToday() != other.getLongPositionToday()) {
                return false;
            } else if (this.getShortPosition() != other.getShortPosition()) {
                return false;
            } else if (this.getShortPositionToday() != other.getShortPositionToday()) {
                return false;
            } else if (this.getTradeAdjustment() != other.getTradeAdjustment()) {
                return false;
            } else if (Double.compare(this.getBuyAvgPxTdy(), other.getBuyAvgPxTdy()) != 0) {
                return false;
            } else if (Double.compare(this.getSellAvgPxTdy(), other.getSellAvgPxTdy()) != 0) {
                return false;
            } else if (Double.compare(this.getDelta(), other.getDelta()) != 0) {
                return false;
            } else if (Double.compare(this.getDeltaLot(), other.getDeltaLot()) != 0) {
                return false;
            } else if (Double.compare(this.getGamma(), other.getGamma()) != 0) {
                return false;
            } else if (Double.compare(this.getVega(), other.getVega()) != 0) {
                return false;
            } else if (Double.compare(this.getRho(), other.getRho()) != 0) {
                return false;
            } else if (Double.compare(this.getTheta(), other.getTheta()) != 0) {
                return false;
            } else if (Double.compare(this.getDeltaCash(), other.getDeltaCash()) != 0) {
                return false;
            } else if (Double.compare(this.getDeltaCashOnePercent(), other.getDeltaCashOnePercent()) != 0) {
                return false;
            } else if (Double.compare(this.getGammaCash(), other.getGammaCash()) != 0) {
                return false;
            } else if (Double.compare(this.getGammaOnePercent(), other.getGammaOnePercent()) != 0) {
                return false;
            } else if (Double.compare(this.getGammaCashOnePercent(), other.getGammaCashOnePercent()) != 0) {
                return false;
            } else if (Double.compare(this.getPnl(), other.getPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getPnlTrade(), other.getPnlTrade()) != 0) {
                return false;
            } else if (Double.compare(this.getPnlPosition(), other.getPnlPosition()) != 0) {
                return false;
            } else if (Double.compare(this.getContractMultiplier(), other.getContractMultiplier()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseContractMultiplier(), other.getBaseContractMultiplier()) != 0) {
                return false;
            } else if (Double.compare(this.getSettlePrice(), other.getSettlePrice()) != 0) {
                return false;
            } else if (Double.compare(this.getClosePrice(), other.getClosePrice()) != 0) {
                return false;
            } else if (Double.compare(this.getStrikePrice(), other.getStrikePrice()) != 0) {
                return false;
            } else if (Double.compare(this.getTradeFee(), other.getTradeFee()) != 0) {
                return false;
            } else if (Double.compare(this.getMidPx(), other.getMidPx()) != 0) {
                return false;
            } else if (Double.compare(this.getBidPx(), other.getBidPx()) != 0) {
                return false;
            } else if (Double.compare(this.getAskPx(), other.getAskPx()) != 0) {
                return false;
            } else if (Double.compare(this.getLastPx(), other.getLastPx()) != 0) {
                return false;
            } else if (Double.compare(this.getPreSettle(), other.getPreSettle()) != 0) {
                return false;
            } else if (Double.compare(this.getTheoVolMid(), other.getTheoVolMid()) != 0) {
                return false;
            } else if (Double.compare(this.getOpponentPx(), other.getOpponentPx()) != 0) {
                return false;
            } else if (Double.compare(this.getOpponentPnl(), other.getOpponentPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getOpponentTradePnl(), other.getOpponentTradePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getOpponentPositionPnl(), other.getOpponentPositionPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getTheoPrice(), other.getTheoPrice()) != 0) {
                return false;
            } else if (Double.compare(this.getTheoTradePnl(), other.getTheoTradePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getTheoPositionPnl(), other.getTheoPositionPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getTheoPnl(), other.getTheoPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getPricingTheoPrice(), other.getPricingTheoPrice()) != 0) {
                return false;
            } else if (Double.compare(this.getPricingTheoTradePnl(), other.getPricingTheoTradePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getPricingTheoPositionPnl(), other.getPricingTheoPositionPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getPricingTheoPnl(), other.getPricingTheoPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getCloseTradePnl(), other.getCloseTradePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getClosePositionPnl(), other.getClosePositionPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getClosePnl(), other.getClosePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getSettleTradePnl(), other.getSettleTradePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getSettlePositionPnl(), other.getSettlePositionPnl()) != 0) {
                return false;
            } else if (Double.compare(this.getSettlePnl(), other.getSettlePnl()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseDelta(), other.getBaseDelta()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseGamma(), other.getBaseGamma()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseVega(), other.getBaseVega()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseTheta(), other.getBaseTheta()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseRho(), other.getBaseRho()) != 0) {
                return false;
            } else if (this.isOption() != other.isOption()) {
                return false;
            } else if (Double.compare(this.getBaseShortMargin(), other.getBaseShortMargin()) != 0) {
                return false;
            } else if (Double.compare(this.getBaseLongMargin(), other.getBaseLongMargin()) != 0) {
                return false;
            } else if (Double.compare(this.getMargin(), other.getMargin()) != 0) {
                return false;
            } else {
                // Strings are compared last; both null counts as a match, while null against a
                // non-null value fails.
                Object this$productId = this.getProductId();
                Object other$productId = other.getProductId();
                if (this$productId == null) {
                    if (other$productId != null) {
                        return false;
                    }
                } else if (!this$productId.equals(other$productId)) {
                    return false;
                }

                Object this$exchange = this.getExchange();
                Object other$exchange = other.getExchange();
                if (this$exchange == null) {
                    if (other$exchange != null) {
                        return false;
                    }
                } else if (!this$exchange.equals(other$exchange)) {
                    return false;
                }

                Object this$underlying = this.getUnderlying();
                Object other$underlying = other.getUnderlying();
                if (this$underlying == null) {
                    if (other$underlying != null) {
                        return false;
                    }
                } else if (!this$underlying.equals(other$underlying)) {
                    return false;
                }

                Object this$baseContract = this.getBaseContract();
                Object other$baseContract = other.getBaseContract();
                if (this$baseContract == null) {
                    if (other$baseContract != null) {
                        return false;
                    }
                } else if (!this$baseContract.equals(other$baseContract)) {
                    return false;
                }

                // Reached only when all fields matched.
                return true;
            }
        }
    }

    /**
     * Any PositionBaseDto or subclass passes unless the subclass overrides this; equals calls it
     * on the other object, not on this one.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PositionBaseDto;
    }

    /**
     * Mixes every field in the order equals compares them, using the same notions of sameness (bit
     * patterns for doubles, String.hashCode, fixed constants for null and the boolean), so equal
     * records always get equal hashes.
     */
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's contribution.
        int PRIME = 59;
        int result = 1;
        // int arithmetic wraps on overflow without an error, which is fine for hashing; the result
        // can be any int including negative.
        result = result * PRIME + this.getRecordDate();
        result = result * PRIME + this.getUniqueProdId();
        result = result * PRIME + this.getMaturityDate();
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getNetPosition();
        result = result * PRIME + this.getLongPosition();
        result = result * PRIME + this.getLongPositionToday();
        result = result * PRIME + this.getShortPosition();
        result = result * PRIME + this.getShortPositionToday();
        result = result * PRIME + this.getTradeAdjustment();
        // Doubles are folded by XOR-ing the high and low 32 bits of their raw bit pattern and
        // keeping the low 32 bits. Example: 1.0 has bits 0x3FF0000000000000, the shift gives
        // 0x3FF00000, the XOR leaves a low half of 0x3FF00000, so it adds 1072693248.
        long $buyAvgPxTdy = Double.doubleToLongBits(this.getBuyAvgPxTdy());
        // 0.0 folds to 0 while -0.0, with bits 0x8000000000000000, folds to 0x80000000, so the two
        // zeros hash apart exactly as Double.compare keeps them apart in equals.
        result = result * PRIME + (int)($buyAvgPxTdy >>> 32 ^ $buyAvgPxTdy);
        long $sellAvgPxTdy = Double.doubleToLongBits(this.getSellAvgPxTdy());
        result = result * PRIME + (int)($sellAvgPxTdy >>> 32 ^ $sellAvgPxTdy);
        long $delta = Double.doubleToLongBits(this.getDelta());
        result = result * PRIME + (int)($delta >>> 32 ^ $delta);
        long $deltaLot = Double.doubleToLongBits(this.getDeltaLot());
        result = result * PRIME + (int)($deltaLot >>> 32 ^ $deltaLot);
        long $gamma = Double.doubleToLongBits(this.getGamma());
        result = result * PRIME + (int)($gamma >>> 32 ^ $gamma);
        long $vega = Double.doubleToLongBits(this.getVega());
        result = result * PRIME + (int)($vega >>> 32 ^ $vega);
        long $rho = Double.doubleToLongBits(this.getRho());
        result = result * PRIME + (int)($rho >>> 32 ^ $rho);
        long $theta = Double.doubleToLongBits(this.getTheta());
        result = result * PRIME + (int)($theta >>> 32 ^ $theta);
        long $deltaCash = Double.doubleToLongBits(this.getDeltaCash());
        result = result * PRIME + (int)($deltaCash >>> 32 ^ $deltaCash);
        long $deltaCashOnePercent = Double.doubleToLongBits(this.getDeltaCashOnePercent());
        result = result * PRIME + (int)($deltaCashOnePercent >>> 32 ^ $deltaCashOnePercent);
        long $gammaCash = Double.doubleToLongBits(this.getGammaCash());
        result = result * PRIME + (int)($gammaCash >>> 32 ^ $gammaCash);
        long $gammaOnePercent = Double.doubleToLongBits(this.getGammaOnePercent());
        result = result * PRIME + (int)($gammaOnePercent >>> 32 ^ $gammaOnePercent);
        long $gammaCashOnePercent = Double.doubleToLongBits(this.getGammaCashOnePercent());
        result = result * PRIME + (int)($gammaCashOnePercent >>> 32 ^ $gammaCashOnePercent);
        long $pnl = Double.doubleToLongBits(this.getPnl());
        result = result * PRIME + (int)($pnl >>> 32 ^ $pnl);
        long $pnlTrade = Double.doubleToLongBits(this.getPnlTrade());
        result = result * PRIME + (int)($pnlTrade >>> 32 ^ $pnlTrade);
        long $pnlPosition = Double.doubleToLongBits(this.getPnlPosition());
        result = result * PRIME + (int)($pnlPosition >>> 32 ^ $pnlPosition);
        long $contractMultiplier = Double.doubleToLongBits(this.getContractMultiplier());
        result = result * PRIME + (int)($contractMultiplier >>> 32 ^ $contractMultiplier);
        long $baseContractMultiplier = Double.doubleToLongBits(this.getBaseContractMultiplier());
        result = result * PRIME + (int)($baseContractMultiplier >>> 32 ^ $baseContractMultiplier);
        long $settlePrice = Double.doubleToLongBits(this.getSettlePrice());
        result = result * PRIME + (int)($settlePrice >>> 32 ^ $settlePrice);
        long $closePrice = Double.doubleToLongBits(this.getClosePrice());
        result = result * PRIME + (int)($closePrice >>> 32 ^ $closePrice);
        long $strikePrice = Double.doubleToLongBits(this.getStrikePrice());
        result = result * PRIME + (int)($strikePrice >>> 32 ^ $strikePrice);
        long $tradeFee = Double.doubleToLongBits(this.getTradeFee());
        result = result * PRIME + (int)($tradeFee >>> 32 ^ $tradeFee);
        long $midPx = Double.doubleToLongBits(this.getMidPx());
        result = result * PRIME + (int)($midPx >>> 32 ^ $midPx);
        long $bidPx = Double.doubleToLongBits(this.getBidPx());
        result = result * PRIME + (int)($bidPx >>> 32 ^ $bidPx);
        long $askPx = Double.doubleToLongBits(this.getAskPx());
        result = result * PRIME + (int)($askPx >>> 32 ^ $askPx);
        long $lastPx = Double.doubleToLongBits(this.getLastPx());
        result = result * PRIME + (int)($lastPx >>> 32 ^ $lastPx);
        long $preSettle = Double.doubleToLongBits(this.getPreSettle());
        result = result * PRIME + (int)($preSettle >>> 32 ^ $preSettle);
        long $theoVolMid = Double.doubleToLongBits(this.getTheoVolMid());
        result = result * PRIME + (int)($theoVolMid >>> 32 ^ $theoVolMid);
        long $opponentPx = Double.doubleToLongBits(this.getOpponentPx());
        result = result * PRIME + (int)($opponentPx >>> 32 ^ $opponentPx);
        long $opponentPnl = Double.doubleToLongBits(this.getOpponentPnl());
        result = result * PRIME + (int)($opponentPnl >>> 32 ^ $opponentPnl);
        long $opponentTradePnl = Double.doubleToLongBits(this.getOpponentTradePnl());
        result = result * PRIME + (int)($opponentTradePnl >>> 32 ^ $opponentTradePnl);
        long $opponentPositionPnl = Double.doubleToLongBits(this.getOpponentPositionPnl());
        result = result * PRIME + (int)($opponentPositionPnl >>> 32 ^ $opponentPositionPnl);
        // doubleToLongBits maps every NaN to one canonical pattern, so all NaN theoretical values
        // hash alike, matching equals, which treats them as equal.
        long $theoPrice = Double.doubleToLongBits(this.getTheoPrice());
        result = result * PRIME + (int)($theoPrice >>> 32 ^ $theoPrice);
        long $theoTradePnl = Double.doubleToLongBits(this.getTheoTradePnl());
        result = result * PRIME + (int)($theoTradePnl >>> 32 ^ $theoTradePnl);
        long $theoPositionPnl = Double.doubleToLongBits(this.getTheoPositionPnl());
        result = result * PRIME + (int)($theoPositionPnl >>> 32 ^ $theoPositionPnl);
        long $theoPnl = Double.doubleToLongBits(this.getTheoPnl());
        result = result * PRIME + (int)($theoPnl >>> 32 ^ $theoPnl);
        long $pricingTheoPrice = Double.doubleToLongBits(this.getPricingTheoPrice());
        result = result * PRIME + (int)($pricingTheoPrice >>> 32 ^ $pricingTheoPrice);
        long $pricingTheoTradePnl = Double.doubleToLongBits(this.getPricingTheoTradePnl());
        result = result * PRIME + (int)($pricingTheoTradePnl >>> 32 ^ $pricingTheoTradePnl);
        long $pricingTheoPositionPnl = Double.doubleToLongBits(this.getPricingTheoPositionPnl());
        result = result * PRIME + (int)($pricingTheoPositionPnl >>> 32 ^ $pricingTheoPositionPnl);
        long $pricingTheoPnl = Double.doubleToLongBits(this.getPricingTheoPnl());
        result = result * PRIME + (int)($pricingTheoPnl >>> 32 ^ $pricingTheoPnl);
        long $closeTradePnl = Double.doubleToLongBits(this.getCloseTradePnl());
        result = result * PRIME + (int)($closeTradePnl >>> 32 ^ $closeTradePnl);
        long $closePositionPnl = Double.doubleToLongBits(this.getClosePositionPnl());
        result = result * PRIME + (int)($closePositionPnl >>> 32 ^ $closePositionPnl);
        long $closePnl = Double.doubleToLongBits(this.getClosePnl());
        result = result * PRIME + (int)($closePnl >>> 32 ^ $closePnl);
        long $settleTradePnl = Double.doubleToLongBits(this.getSettleTradePnl());
        result = result * PRIME + (int)($settleTradePnl >>> 32 ^ $settleTradePnl);
        long $settlePositionPnl = Double.doubleToLongBits(this.getSettlePositionPnl());
        result = result * PRIME + (int)($settlePositionPnl >>> 32 ^ $settlePositionPnl);
        long $settlePnl = Double.doubleToLongBits(this.getSettlePnl());
        result = result * PRIME + (int)($settlePnl >>> 32 ^ $settlePnl);
        long $baseDelta = Double.doubleToLongBits(this.getBaseDelta());
        result = result * PRIME + (int)($baseDelta >>> 32 ^ $baseDelta);
        long $baseGamma = Double.doubleToLongBits(this.getBaseGamma());
        result = result * PRIME + (int)($baseGamma >>> 32 ^ $baseGamma);
        long $baseVega = Double.doubleToLongBits(this.getBaseVega());
        result = result * PRIME + (int)($baseVega >>> 32 ^ $baseVega);
        long $baseTheta = Double.doubleToLongBits(this.getBaseTheta());
        result = result * PRIME + (int)($baseTheta >>> 32 ^ $baseTheta);
        long $baseRho = Double.doubleToLongBits(this.getBaseRho());
        result = result * PRIME + (int)($baseRho >>> 32 ^ $baseRho);
        // The boolean adds one of two fixed odd numbers, 79 for true and 97 for false, so flipping
        // the flag alone changes the hash.
        result = result * PRIME + (this.isOption() ? 79 : 97);
        long $baseShortMargin = Double.doubleToLongBits(this.getBaseShortMargin());
        result = result * PRIME + (int)($baseShortMargin >>> 32 ^ $baseShortMargin);
        long $baseLongMargin = Double.doubleToLongBits(this.getBaseLongMargin());
        result = result * PRIME + (int)($baseLongMargin >>> 32 ^ $baseLongMargin);
        long $margin = Double.doubleToLongBits(this.getMargin());
        result = result * PRIME + (int)($margin >>> 32 ^ $margin);
        // Each String adds its own hashCode, or 43 when null, so a null and an empty string
        // usually hash apart, in line with equals treating them as different.
        Object $productId = this.getProductId();
        result = result * PRIME + ($productId == null ? 43 : $productId.hashCode());
        Object $exchange = this.getExchange();
        result = result * PRIME + ($exchange == null ? 43 : $exchange.hashCode());
        Object $underlying = this.getUnderlying();
        result = result * PRIME + ($underlying == null ? 43 : $underlying.hashCode());
        Object $baseContract = this.getBaseContract();
        result = result * PRIME + ($baseContract == null ? 43 : $baseContract.hashCode());
        // Recomputed on every call with nothing cached, so the value follows any setter call made
        // since.
        return result;
    }

    /**
     * Prints every field in declaration order as name=value. The prefix comes from
     * Object.toString, which is the runtime class name, an @ and the hex of hashCode(); since
     * hashCode is overridden here, that prefix changes whenever any field changes. Doubles print
     * through Double.toString, so unset theoretical values show as NaN, and null strings show as
     * null.
     */
    public String toString() {
        return "PositionBaseDto(super=" + super.toString() + ", recordDate=" + this.getRecordDate() + ", productId=" + this.getProductId() + ", exchange=" + this.getExchange() + ", underlying=" + this.getUnderlying() + ", uniqueProdId=" + this.getUniqueProdId() + ", baseContract=" + this.getBaseContract() + ", maturityDate=" + this.getMaturityDate() + ", userId=" + this.getUserId() + ", netPosition=" + this.getNetPosition() + ", longPosition=" + this.getLongPosition() + ", longPositionToday=" + this.getLongPositionToday() + ", shortPosition=" + this.getShortPosition() + ", shortPositionToday=" + this.getShortPositionToday() + ", tradeAdjustment=" + this.getTradeAdjustment() + ", buyAvgPxTdy=" + this.getBuyAvgPxTdy() + ", sellAvgPxTdy=" + this.getSellAvgPxTdy() + ", delta=" + this.getDelta() + ", deltaLot=" + this.getDeltaLot() + ", gamma=" + this.getGamma() + ", vega=" + this.getVega() + ", rho=" + this.getRho() + ", theta=" + this.getTheta() + ", deltaCash=" + this.getDeltaCash() + ", deltaCashOnePercent=" + this.getDeltaCashOnePercent() + ", gammaCash=" + this.getGammaCash() + ", gammaOnePercent=" + this.getGammaOnePercent() + ", gammaCashOnePercent=" + this.getGammaCashOnePercent() + ", pnl=" + this.getPnl() + ", pnlTrade=" + this.getPnlTrade() + ", pnlPosition=" + this.getPnlPosition() + ", contractMultiplier=" + this.getContractMultiplier() + ", baseContractMultiplier=" + this.getBaseContractMultiplier() + ", settlePrice=" + this.getSettlePrice() + ", closePrice=" + this.getClosePrice() + ", strikePrice=" + this.getStrikePrice() + ", tradeFee=" + this.getTradeFee() + ", midPx=" + this.getMidPx() + ", bidPx=" + this.getBidPx() + ", askPx=" + this.getAskPx() + ", lastPx=" + this.getLastPx() + ", preSettle=" + this.getPreSettle() + ", theoVolMid=" + this.getTheoVolMid() + ", opponentPx=" + this.getOpponentPx() + ", opponentPnl=" + this.getOpponentPnl() + ", opponentTradePnl=" + this.getOpponentTradePnl() + ", opponentPositionPnl=" + this.getOpponentPositionPnl() + ", theoPrice=" + this.getTheoPrice() + ", theoTradePnl=" + this.getTheoTradePnl() + ", theoPositionPnl=" + this.getTheoPositionPnl() + ", theoPnl=" + this.getTheoPnl() + ", pricingTheoPrice=" + this.getPricingTheoPrice() + ", pricingTheoTradePnl=" + this.getPricingTheoTradePnl() + ", pricingTheoPositionPnl=" + this.getPricingTheoPositionPnl() + ", pricingTheoPnl=" + this.getPricingTheoPnl() + ", closeTradePnl=" + this.getCloseTradePnl() + ", closePositionPnl=" + this.getClosePositionPnl() + ", closePnl=" + this.getClosePnl() + ", settleTradePnl=" + this.getSettleTradePnl() + ", settlePositionPnl=" + this.getSettlePositionPnl() + ", settlePnl=" + this.getSettlePnl() + ", baseDelta=" + this.getBaseDelta() + ", baseGamma=" + this.getBaseGamma() + ", baseVega=" + this.getBaseVega() + ", baseTheta=" + this.getBaseTheta() + ", baseRho=" + this.getBaseRho() + ", option=" + this.isOption() + ", baseShortMargin=" + this.getBaseShortMargin() + ", baseLongMargin=" + this.getBaseLongMargin() + ", margin=" + this.getMargin() + ")";
    }
}
