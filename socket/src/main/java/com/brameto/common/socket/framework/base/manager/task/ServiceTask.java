/*
 * Owns one thread pool per instance and runs submitted Runnables on it. initTask normalises the
 * pool sizes and builds the executor, so it must come before execute. Threads are named from the
 * subclass's getName, which must already return a value when initTask runs.
 */
package com.brameto.common.socket.framework.base.manager.task;

import com.brameto.common.socket.common.thread.CounterThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServiceTask {

    private static final Logger log = LoggerFactory.getLogger(ServiceTask.class);

    private static final int EXECUTOR_POOL_SIZE = 3;

    private Executor asyncJsonServiceExecutor;

    /**
     * Sizes are clamped: initTask(0, 1) gives a core of 3, then max is raised to 3; initTask(4, 2)
     * gives 4 and 4.
     */
    public void initTask(int corePoolSize, int maxPoolSize) {
        if (corePoolSize < 1) {
            corePoolSize = EXECUTOR_POOL_SIZE;
        }
        if (maxPoolSize < corePoolSize) {
            maxPoolSize = corePoolSize;
        }
        initAsyncJsonTaskExecutor(corePoolSize, maxPoolSize);
    }

    public void execute(final Runnable executeRunnable) {
        executeInThreadPool(executeRunnable);
    }

    private void executeInThreadPool(final Runnable executeRunnable) {
        runAsyncJsonTask(executeRunnable);
    }

    /**
     * 初始化异步任务
     */
    private void initAsyncJsonTaskExecutor(int corePoolSize, int maxPoolSize) {
        BlockingQueue<Runnable> asyncJsonServiceOperationQueue = new LinkedBlockingQueue<>();
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues work once core threads
        // are busy and never starts threads beyond corePoolSize, so maxPoolSize has no effect
        // here.
        this.asyncJsonServiceExecutor =
                new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS,
                        asyncJsonServiceOperationQueue, new CounterThreadFactory(this.getName() + "-Service-Task"));
    }

    /**
     * 运行异步任务
     */
    private void runAsyncJsonTask(Runnable task) {
        try {
            // A null task is silently ignored.
            if (task != null) {
                asyncJsonServiceExecutor.execute(task);
            }
        } catch (Exception e) {
            // Rejections and other failures, including a call made before initTask, are only
            // logged, and the task is dropped.
            log.error("[" + this.getName() + "] run async task to access service request failed : " + e.getMessage());
        }
    }

    protected abstract String getName();
}
