/*
 * Each call to newThread wraps the task in a new, unstarted thread named with the single name
 * given to the constructor.
 */
package com.brameto.common.socket.common.thread;

import java.util.concurrent.ThreadFactory;

/**
 * Gives every thread the same fixed name.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, threadName);
    }
}
