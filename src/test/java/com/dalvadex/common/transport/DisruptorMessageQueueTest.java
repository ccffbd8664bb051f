package com.dalvadex.common.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
            seen.add((int) message.getData()[0]);
            done.countDown();
        }, "-issue6", 8);
        for (int i = 0; i < 20; i++) {
            queue.add(new byte[] {(byte) i});
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(IntStream.range(0, 20).boxed().collect(Collectors.toList()), seen);
    }
}
