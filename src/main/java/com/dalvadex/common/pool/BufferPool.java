package com.dalvadex.common.pool;

import com.dalvadex.common.error.TimeoutException;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A bounded pool of ByteBuffers holding at most totalMemory bytes. Buffers of poolableSize are kept
 * for reuse once given back; other sizes only return their bytes to the budget. When the budget is
 * spent, allocate waits for a buffer to come back.
 */
public class BufferPool {
    private final int poolableSize;
    private final boolean direct;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition returned = lock.newCondition();
    private final Deque<ByteBuffer> free = new ArrayDeque<>();
    /**
     * Bytes not yet handed out as buffers.
     */
    private long availableMemory;

    public BufferPool(long totalMemory, int poolableSize, boolean direct) {
        this.poolableSize = poolableSize;
        this.direct = direct;
        this.availableMemory = totalMemory;
    }

    /**
     * Takes a buffer of the given size, waiting up to maxTimeToBlockMs for one to be given back.
     *
     * @throws TimeoutException when none came back in time, or the wait was interrupted
     */
    public ByteBuffer allocate(int size, long maxTimeToBlockMs) {
        lock.lock();
        try {
            // Converted once. awaitNanos returns what is left, so repeated or spurious wakeups
            // never extend the total wait.
            long remainingNs = TimeUnit.MILLISECONDS.toNanos(maxTimeToBlockMs);
            while (true) {
                // A pooled buffer is reused without touching the budget, because its bytes stay
                // charged while it is pooled.
                if (size == poolableSize && !free.isEmpty()) {
                    return free.pollFirst();
                }
                if (availableMemory >= size) {
                    availableMemory -= size;
                    return direct ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
                }
                // Checked only after trying to allocate, so a timeout of 0 still succeeds when
                // memory is available and otherwise fails at once.
                if (remainingNs <= 0) {
                    throw new TimeoutException("Failed to allocate " + size + " bytes within " + maxTimeToBlockMs + " ms.");
                }
                remainingNs = returned.awaitNanos(remainingNs);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the interrupt is turned into a
            // TimeoutException.
            Thread.currentThread().interrupt();
            throw new TimeoutException("Interrupted while allocating " + size + " bytes.");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Gives a buffer back: one of poolableSize is kept for reuse, any other releases its bytes.
     */
    public void deallocate(ByteBuffer buffer) {
        lock.lock();
        try {
            // Pooled buffers keep their bytes charged; only buffers of other sizes return their
            // capacity to availableMemory.
            if (buffer.capacity() == poolableSize) {
                buffer.clear();
                free.addLast(buffer);
            } else {
                availableMemory += buffer.capacity();
            }
            // signal wakes a single waiter per returned buffer.
            returned.signal();
        } finally {
            lock.unlock();
        }
    }
}
