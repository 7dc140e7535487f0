/*
 * Builds a fixed-size pool from a caller-chosen queue and thread factory.
 */
package com.brameto.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommonExecutorFactory {

	/**
	 * 创建标准定长线程池
	 * 
	 * @param nThreads
	 *            线程池最大线程数
	 * @param threadFactory
	 *            线程创建工厂
	 * @param queue
	 *            线程任务队列
	 * @return
	 */
	public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory, BlockingQueue<Runnable> queue) {
		// Because the core and maximum sizes are equal, the pool never grows past nThreads. If the
		// queue is bounded and full, the default abort policy rejects new tasks.
		return new ThreadPoolExecutor(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS, queue, threadFactory);
	}
}
