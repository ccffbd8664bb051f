package com.dalvadex.common.error;

/**
 * Thrown when a resource could not be had within the time a caller would wait.
 */
public class TimeoutException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public TimeoutException(String message) {
        super(message);
    }
}
