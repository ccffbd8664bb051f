/*
 * Creates threads named from a fixed prefix and a shared counter, all with the daemon flag chosen
 * at construction.
 */
package com.dalvadex.common.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "&lt;prefix&gt;-&lt;n&gt;" so they can be told apart in dumps and logs.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final String prefix;
    private final boolean daemon;

    public NamedThreadFactory(String prefix) {
        // Defaults to non-daemon threads, which keep the JVM running until they finish.
        this(prefix, false);
    }

    public NamedThreadFactory(String prefix, boolean daemon) {
        this.prefix = prefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and is incremented before use, so threads are named "prefix-1",
        // "prefix-2" and so on, unique even when called concurrently.
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
