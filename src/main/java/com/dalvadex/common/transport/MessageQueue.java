package com.dalvadex.common.transport;

import com.dalvadex.common.pool.WrappedByteBuffer;

/**
 * message queue api for the upper layer
 */
public interface MessageQueue {
    /**
     * All variants return true once queued; none of them reports a full queue.
     */
    boolean add(WrappedByteBuffer wrappedBuffer, String subject);

    boolean add(WrappedByteBuffer wrappedBuffer, Session session);

    boolean add(byte[] data, Session session);

    boolean add(byte[] data);
}
