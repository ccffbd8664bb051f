/*
 * Gives the two severity levels a system log entry can carry.
 */
package com.dalvadex.common.model.constant;

public enum SystemLogType {

    /**
     * Error
     */
    ERROR,

    /**
     * Warning
     */
    WARN
}
