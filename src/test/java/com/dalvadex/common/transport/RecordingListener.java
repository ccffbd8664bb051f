/*
 * Test listener for the transport tests, plus two static helpers they import. Tests check the
 * atomic counters inside conditions passed to await, and take recorded messages from the blocking
 * queue with a timed poll. Login and disconnect callbacks are ignored.
 */
package com.dalvadex.common.transport;

import com.dalvadex.common.util.Utils;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Keeps what a transport hands its listener: connects, heartbeats and a copy of each message.
 */
public class RecordingListener implements MessageListener {
    public final AtomicInteger connects = new AtomicInteger();
    public final AtomicInteger heartbeats = new AtomicInteger();
    public final BlockingQueue<byte[]> messages = new LinkedBlockingQueue<>();

    @Override
    public void onLogin(Client client) {
    }

    @Override
    public void onConnect(Session session) {
        connects.incrementAndGet();
    }

    @Override
    public void onMessage(TaskMessage taskMessage) {
        // A wrapped buffer is copied into a new array and then released, so the queued bytes no
        // longer depend on that buffer; a plain byte array is cloned, so later writes to it don't
        // change what was recorded.
        if (taskMessage.isByteBuffer()) {
            messages.add(Utils.getByteMessage(taskMessage.getWrappedBuffer()));
            taskMessage.getWrappedBuffer().release();
        } else {
            messages.add(taskMessage.getData().clone());
        }
    }

    @Override
    public void onDisconnected(Session session) {
    }

    @Override
    public void onHeartBeat(TaskMessage taskMessage) {
        heartbeats.incrementAndGet();
    }

    /** A loopback address with a port that was free a moment ago. */
    public static String freeAddress() throws IOException {
        // Port 0 asks the OS for any free port; the socket closes when the try block returns,
        // leaving the port unbound for the caller to use.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "tcp://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Polls the condition every 50 ms and fails the test with "timed out" once 20 seconds pass;
     * nanoTime is used because it is monotonic and wall-clock changes can't shorten or stretch the
     * wait.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
