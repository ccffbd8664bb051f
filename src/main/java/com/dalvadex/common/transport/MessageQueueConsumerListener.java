/*
 * Callback receiving each item a queue's consumer takes off.
 */
package com.dalvadex.common.transport;

public interface MessageQueueConsumerListener<T> {
    void onMessage(T t);
}
