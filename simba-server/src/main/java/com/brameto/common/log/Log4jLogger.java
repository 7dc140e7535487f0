/*
 * Adapter that forwards each level method of the project's Logger interface to the same-level call
 * on the wrapped log4j Logger, passing the message object through unchanged.
 */
package com.brameto.common.log;

/**
 * Logger的log4j实现，把日志交给一个log4j的Logger。供LogTask使用。
 * 
 */
public class Log4jLogger implements Logger {

    private final org.apache.log4j.Logger logger;

    public Log4jLogger(org.apache.log4j.Logger logger) {
        this.logger = logger;
    }

    @Override
    public void info(Object message) {
        logger.info(message);
    }

    @Override
    public void debug(Object message) {
        logger.debug(message);
    }

    @Override
    public void warn(Object message) {
        logger.warn(message);
    }

    @Override
    public void error(Object message) {
        logger.error(message);
    }
}
