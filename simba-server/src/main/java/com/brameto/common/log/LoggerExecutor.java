/*
 * Holds one shared thread pool that runs logging tasks off the caller's thread; getInstance
 * creates it on first use.
 */
package com.brameto.common.log;

import com.brameto.common.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 记录日志的线程池 此线程池由LogTask执行日志记录 将记录日志的动作加入到一个缓冲队列中，不阻塞主线程。 使用延迟加载方式实现线程安全和单例。
 * 线程由NamedThreadFactory创建。
 * 
 */
public class LoggerExecutor {

    private static final long KEEP_ALIVE_TIME = 300;
    private static final int MAX_POOL_SIZE = 50;
    private static final int MIN_POOL_SIZE = 2;
    private final ExecutorService executor;

    /**
     * static nested class
     */
    private static class LazyHolder {

        /**
         * The JVM initializes this holder class on the first getInstance call, so exactly one
         * instance is built without any locking.
         */
        static final LoggerExecutor instance = new LoggerExecutor();
    }

    /**
     * get instance 使用LASY类初始化，线程安全
     * 
     * @return
     */
    public static LoggerExecutor getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Because the LinkedBlockingQueue is unbounded, the pool queues extra tasks instead of
     * starting threads beyond MIN_POOL_SIZE; two threads can run tasks at once, so entries may be
     * written out of submission order.
     */
    private LoggerExecutor() {
        //常驻2个线程，这两个线程不会被销毁
        executor = new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("logger thread"));

    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
