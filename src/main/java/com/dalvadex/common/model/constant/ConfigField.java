package com.dalvadex.common.model.constant;

/**
 * Configurable fields whose bounds a ConfigFieldLimitDto gives.
 */
public enum ConfigField {
    /**
     * There is no wire value: name and ordinal alone identify a constant, so renaming or
     * reordering changes them.
     */
    VOLATILITY,
    BID_QTY,
    ASK_QTY,
    TICK,
    SPREAD,
    HUNG_DEPTH,
    HEDGE_THRESHOLD,
    HEDGE_COVER_RATIO
}
