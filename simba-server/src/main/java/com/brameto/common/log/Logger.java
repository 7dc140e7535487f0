package com.brameto.common.log;

/**
 * 日志接口。供LogTask使用，这是一个接口不要直接调用。
 * 
 */
public interface Logger {

    /**
     * 记录Info级别的日志
     *
     * @param message
     */
    public void info(Object message);

    /**
     * 记录debug级别的日志 提供接口，如果扩展其他的日志打印方式，可以参照Log4jLogger来实现
     *
     * @param message
     */
    public void debug(Object message);

    /**
     * 记录warn级别的日志
     *
     * @param message
     */
    public void warn(Object message);

    /**
     * 记录error日志
     *
     * @param message
     */
    public void error(Object message);
}
