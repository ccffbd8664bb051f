/*
 * Pairs each trading status with a single-character code so that statuses can be read from a char
 * and written back to one.
 */
package com.dalvadex.common.model.constant;

public enum TradingStatus {

    START('S'),

    OAUCTION('O'),

    TRADING('T'),

    BREAK('B'),

    END('E'),

    VOLATILITY_BREAK('V'),

    PARKING_TEMP('P'),

    CAUCTION('C'),

    AFTER_CLOSE('A'),

    CIRCUIT_BREAK('N'),

    CIRCUIT_BREAK_TEMP('M'),

    AUCTION('F'),

    /**
     * Uses the NUL char and also serves as the fallback result of get.
     */
    NULL_VAL('\0');

    private char value;

    TradingStatus(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * Scans every constant in declaration order, so an unknown char such as 'X' returns NULL_VAL
     * instead of null.
     */
    public static TradingStatus get(char value){
        for (TradingStatus tradingStatus : TradingStatus.values()) {
            if(tradingStatus.getValue()==value){
                return tradingStatus;
            }
        }
        return NULL_VAL;
    }
}
