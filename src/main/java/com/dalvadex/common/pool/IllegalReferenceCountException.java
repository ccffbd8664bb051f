package com.dalvadex.common.pool;

/**
 * Thrown when a WrappedByteBuffer is used after its reference count reached 0, or when the count
 * would overflow.
 */
public class IllegalReferenceCountException extends IllegalStateException {
    public IllegalReferenceCountException(String message) {
        super(message);
    }

    /**
     * The message takes the form "refCnt: 1, increment: -2", showing the count and the attempted
     * change.
     */
    public IllegalReferenceCountException(int refCnt, int increment) {
        super("refCnt: " + refCnt + ", increment: " + increment);
    }
}
