package com.brameto.common.log;

/**
 * 写log的帮助类
 * 
 * 
 */
public class LogManager {


    /**
     * 记录Debug日志
     *
     * @param logger
     * @param message
     */
    public static void LogDebug(org.apache.log4j.Logger logger, String message) {
        // The caller builds the message string before the level is checked, so that cost is paid
        // even when DEBUG is off.
        DoLog(logger, message, LogTask.DEBUG);

    }

    /**
     * 记录Error日志
     *
     * @param logger
     * @param message
     */
    public static void LogError(org.apache.log4j.Logger logger, String message) {
        // Each call creates a new Log4jLogger and LogTask around the given log4j logger.
        DoLog(logger, message, LogTask.ERROR);

    }
    /**
     * 记录Info日志
     *
     * @param logger
     * @param message
     */
    public static void LogInfo(org.apache.log4j.Logger logger, String message) {
        DoLog(logger, message, LogTask.INFO);

    }
    
    /**
     * 记录Warn日志
     *
     * @param logger
     * @param message
     */
    public static void LogWarn(org.apache.log4j.Logger logger, String message) {
        DoLog(logger, message, LogTask.WARN);

    }

    /**
     * All four public helpers funnel into this method. Nothing is written on the caller's thread,
     * so the order in which lines appear across threads is not guaranteed.
     */
    private static void DoLog(org.apache.log4j.Logger logger, String message, int type) {
        //将消息记录进线程池中，由线程池中的线程记录日志
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), message, type));
    }
}
