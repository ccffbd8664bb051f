/*
 * Checks reference counting on BufferPoolManager. A retained buffer returns to the pool only on
 * its last release. An allocate blocked on the empty pool then receives that same ByteBuffer,
 * cleared. The released wrapper refuses further access.
 */
package com.dalvadex.common.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BufferPoolManagerTest {

    @Test
    void theLastReleaseReturnsTheBufferWhichAWaitingAllocateThenGets() throws Exception {
        BufferPoolManager pool = new BufferPoolManager(1, 16, 50, false);
        WrappedByteBuffer first = pool.allocate();
        ByteBuffer bytes = first.getByteBuffer();
        bytes.putLong(42L);
        // retain adds a reference, so this release only drops one, returns false and keeps the
        // buffer out of the pool.
        first.retain();
        assertFalse(first.release());

        // The pool is spent: allocate waits past several block times until a buffer comes back.
        CompletableFuture<WrappedByteBuffer> waiting = CompletableFuture.supplyAsync(pool::allocate);
        // The sleep gives the async allocate time to give up or return if it were going to.
        Thread.sleep(300);
        assertFalse(waiting.isDone());
        assertTrue(first.release());

        WrappedByteBuffer second = waiting.get(5, TimeUnit.SECONDS);
        assertSame(bytes, second.getByteBuffer());
        // The long written before release reads back as 0, so the pool zeroes a buffer before
        // handing it out again.
        assertEquals(0L, second.getByteBuffer().getLong(0));
        assertThrows(IllegalReferenceCountException.class, first::getByteBuffer);
    }
}
