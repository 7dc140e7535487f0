/*
 * Thread factory that names threads as the given name, a hyphen and a counter, e.g. worker-0,
 * worker-1.
 */
package com.brameto.common.socket.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CounterThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger idCounter;

    public CounterThreadFactory(String name) {
        this(name, new AtomicInteger());
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + '-' + idCounter.getAndIncrement());
    }

    /**
     * Passing one AtomicInteger to several factories makes them share a single numbering sequence.
     */
    public CounterThreadFactory(final String name, final AtomicInteger idCounter) {
        this.name = name;
        this.idCounter = idCounter;
    }
}
