/*
 * Gives every thread it creates the same fixed name, with no numbering. That name is "Named Thread
 * " unless the caller supplies another.
 */
package com.brameto.common.thread;

import java.util.concurrent.ThreadFactory;

/**
 * 名字工厂类
 */
public class NamedThreadFactory implements ThreadFactory {
	private static final String DEFAULT_THREAD_NAME = "Named Thread ";
	private final String threadName;

	public NamedThreadFactory() {
		this(DEFAULT_THREAD_NAME);
	}

	public NamedThreadFactory(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// The thread is returned without being started, so the caller must start it.
		Thread threadToStart = new Thread(runnable);
		threadToStart.setName(threadName);
		return threadToStart;
	}
}
