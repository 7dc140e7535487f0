/*
 * Creates threads named with a prefix and a running number. Passing in a shared AtomicInteger lets
 * several factories draw from one number sequence.
 */
package com.brameto.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CounterThreadFactory implements ThreadFactory {
	private final AtomicInteger idCounter;
	private final String name;

	public CounterThreadFactory(String name) {
		this(name, new AtomicInteger());
	}

	public CounterThreadFactory(String name, AtomicInteger idInteger) {
		this.name = name;
		idCounter = idInteger;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// For example, the name "io" gives "io-0", then "io-1". Because getAndIncrement is atomic,
		// numbers are unique even when threads are created concurrently.
		return new Thread(runnable, name + '-' + idCounter.getAndIncrement());
	}
}
