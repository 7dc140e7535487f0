/*
 * Carries one message, a Logger and a numeric level, and when the pool runs it, forwards the
 * message to the Logger method for that level.
 */
package com.brameto.common.log;

/**
 * 记录日志的基本类，包含要记录的日志，Logger和日志等级。 供LoggerExecutor内的线程池使用。
 * 
 */
public class LogTask implements Runnable {

    /**
     * Used only to report exceptions thrown by the wrapped logger.
     */
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(LogTask.class);
    public static final int WARN = 0;
    public static final int INFO = 1;
    public static final int ERROR = 2;
    public static final int DEBUG = 3;
    private Logger logger;
    private Object message;
    private int leavel;

    @Override
    public void run() {
        // Catching here keeps a failing logger from ending the pool's worker thread; the message
        // itself is then lost.
        try {
            log();
        } catch (Exception ex) {
            log.error("DelayLoggerTask catch exception: " + ex);
        }
    }

    public LogTask(Logger logger, Object message, int leavel) {
        this.logger = logger;
        this.message = message;
        this.leavel = leavel;
    }

    public void log() {
        switch (leavel) {
            case WARN:
                logger.warn(message);
                break;
            case INFO:
                logger.info(message);
                break;
            case ERROR:
                logger.error(message);
                break;
            case DEBUG:
                logger.debug(message);
                break;
            // Any level outside 0 to 3 is logged as debug.
            default:
                logger.debug(message);
                break;
        }
    }
}
