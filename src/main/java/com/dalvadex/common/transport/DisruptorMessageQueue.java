/*
 * Hands messages from producer threads to one named consumer thread through an LMAX Disruptor ring
 * buffer. The constructor builds a ring of preallocated TaskMessage slots, wraps the listener in a
 * handler that catches exceptions, and starts the consumer. Each add claims the next slot, fills
 * it from its arguments and publishes it, after which the consumer passes that slot to the
 * listener.
 */
package com.dalvadex.common.transport;

import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.dsl.Disruptor;
import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.util.concurrent.NamedThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisruptorMessageQueue implements MessageQueue {
    private static final Logger logger = LoggerFactory.getLogger(DisruptorMessageQueue.class);
    private RingBuffer<TaskMessage> ringBuffer;

    /**
     * The Disruptor requires size to be a power of two (for example 1024) and rejects other
     * values. The consumer thread is named "MessageQueueConsumer" plus postfix.
     */
    public DisruptorMessageQueue(MessageQueueConsumerListener<TaskMessage> consumer, String postfix, int size) {
        Disruptor<TaskMessage> disruptor = new Disruptor<>(MessageEvent.EVENT_FACTORY, size, new NamedThreadFactory("MessageQueueConsumer" + postfix));

        // Exceptions from the listener are caught and logged here, so they never propagate out of
        // the handler into the Disruptor.
        final EventHandler<TaskMessage> handler = (event, sequence, endOfBatch) -> {
            try {
                consumer.onMessage(event);
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("error:", e);
            }
        };
        disruptor.handleEventsWith(handler);

        ringBuffer = disruptor.start();
    }

    @Override
    public boolean add(WrappedByteBuffer wrappedBuffer, String subject) {
        // next() waits while the ring is full until the consumer frees a slot, so add returns true
        // rather than reporting a full queue.
        long seq = ringBuffer.next();
        try {
            TaskMessage message = ringBuffer.get(seq);
            // setWrappedBuffer also sets isByteBuffer, which is how the consumer tells this
            // variant apart from the byte[] ones.
            message.setWrappedBuffer(wrappedBuffer);
            message.setSubject(subject);
        } finally {
            // Publishing in finally means a claimed sequence is always published, even if filling
            // the slot throws. An unpublished sequence would hold back every later one.
            ringBuffer.publish(seq);
        }
        return true;
    }

    @Override
    public boolean add(WrappedByteBuffer wrappedBuffer, Session session) {
        long seq = ringBuffer.next();
        try {
            TaskMessage message = ringBuffer.get(seq);
            message.setWrappedBuffer(wrappedBuffer);
            message.setSession(session);
        } finally {
            ringBuffer.publish(seq);
        }
        return true;
    }

    @Override
    public boolean add(byte[] data, Session session) {
        long seq = ringBuffer.next();
        try {
            TaskMessage message = ringBuffer.get(seq);
            // setData clears isByteBuffer, marking the slot as carrying a raw array.
            message.setData(data);
            message.setSession(session);
        } finally {
            ringBuffer.publish(seq);
        }
        return true;
    }

    @Override
    public boolean add(byte[] data) {
        long seq = ringBuffer.next();
        try {
            TaskMessage message = ringBuffer.get(seq);
            message.setData(data);
        } finally {
            ringBuffer.publish(seq);
        }
        return true;
    }
}
