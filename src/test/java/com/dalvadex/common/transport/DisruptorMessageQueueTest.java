/*
 * Checks two delivery rules of DisruptorMessageQueue. Twenty items pushed through a ring of 8
 * reach the consumer in order. With a ring of 1, an item added without a session is delivered with
 * a null session even though the reused slot held one before.
 */
package com.dalvadex.common.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.pool.WrappedByteBuffer;
import com.dalvadex.common.transport.netty.NettySession;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DisruptorMessageQueueTest {

    @Test
    void itemsReachTheConsumerInOrderPastTheRingSize() throws Exception {
        List<Integer> seen = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(20);
        MessageQueue queue = new DisruptorMessageQueue(message -> {
            // Each message's first byte is its position, so seen must read 0 to 19.
            seen.add((int) message.getData()[0]);
            done.countDown();
        }, "-issue6", 8);
        // Twenty items through 8 slots makes the ring wrap around more than twice.
        for (int i = 0; i < 20; i++) {
            queue.add(new byte[] {(byte) i});
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(IntStream.range(0, 20).boxed().collect(Collectors.toList()), seen);
    }

    @Test
    void aBufferAddedWithoutASessionDoesNotTakeTheSessionTheSlotHeldBefore() throws Exception {
        List<Session> seen = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        MessageQueue queue = new DisruptorMessageQueue(message -> {
            seen.add(message.getSession());
            done.countDown();
        }, "-issue21", 1);
        Session client = new NettySession(null);
        queue.add(new WrappedByteBuffer(ByteBuffer.allocate(8), null, 0), client);
        // The cast picks the Session overload, so that an explicit null session is passed.
        queue.add(new WrappedByteBuffer(ByteBuffer.allocate(8), null, 0), (Session) null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Arrays.asList is used because the expected list holds a null.
        assertEquals(Arrays.asList(client, null), seen);
    }
}
