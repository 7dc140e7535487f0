/*
 * Abstract base for the message processors: it defines the type tags stored in each channel's
 * attachment, makes subclasses supply adding and removing channels from their registry, and
 * provides logging hooks that subclasses call from their MessageProcessor event methods. The
 * connect and message hooks do nothing by default; the others build their text on the calling
 * thread and queue it as a LogTask on LoggerExecutor.
 */
package com.brameto.common.processor;

import com.brameto.GlobalParam;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LoggerExecutor;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 具体处理报文的Processor 此类通常与BaseDecoder或者其子类结对(以便回复给客户端)使用。
 * Server或者SimbaServer维护一个Processor的映射表，根据唯一的标识来寻找相应的Processor
 * Channel的相关事件发生的时候，维护Channel容器，调用Decoder的handleRequest等相关操作
 *
 */
public abstract class BaseProcessor implements MessageProcessor {

    /**
     * Subclasses store one of these tags in ProcessorAttachInfo when a channel connects, marking
     * which processor handles it.
     */
    public static final String PROCESSOR_TYPE_JSON = "JsonProcessor";
    public static final String PROCESSOR_TYPE_HTTP = "HttpProcessor";
    public static final String PROCESSOR_TYPE_FRAME = "FrameProcessor";
    public static final String PROCESSOR_TYPE_WEBSOCK = "WebSockProcessor";
    public static final String PROCESSOR_TYPE_DELIMITER = "DelimiterProcessor";
    // log         
    protected static final Logger LOG = Logger.getLogger(BaseProcessor.class);

    /**
     * 添加Channel到Channel管理器中，此方法将在onChannelConnected的时候得到调用
     * Processor的实现类必须实现此方法
     *
     * @param channel
     */
    protected abstract void addChannel(Channel channel);

    /**
     * 连接建立后，记录一些有用的信息
     *
     * @param channel
     */
    protected void logOnChannelConnected(Channel channel) {
    }

    /**
     * 连接断开之后，记录一些有用的信息
     *
     * @param channel
     */
    protected void logOnChannelDisconnected(Channel channel) {
        //NLOG级别不打印连接关闭信息
        if (GlobalParam.LOG_MODE != LogTask.DEBUG) {
            // Logs only when GlobalParam.LOG_MODE differs from LogTask.DEBUG (3); the line itself
            // is queued at DEBUG level.
            LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                    "[BaseProcessor.logOnChannelDisconnected] "
                    + "Connection closed ["
                    + channel.getRemoteAddress()
                    + "]",
                    LogTask.DEBUG));
        }
    }

    /**
     * idle channel时，记录一些信息
     *
     * @param channel
     */
    protected void logOnChannelIdel(Channel channel, IdleStateEvent e) {
        // Idle events are queued at ERROR level with no check on the log mode.
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                "[BaseProcessor.logOnChannelIdel] "
                + "Connection idle ["
                + channel.getRemoteAddress()
                + "]",
                LogTask.ERROR));
    }

    /**
     * 捕获channel异常时，记录一些信息
     *
     * @param channel
     */
    protected void logOnExceptionCaught(Channel channel, Throwable cause) {
        // The cause is appended through its toString, so the text holds the exception class and
        // message but no stack trace.
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                "[BaseProcessor.logOnExceptionCaught] "
                + "Connection exception caught ["
                + channel.getRemoteAddress()
                + "]"
                + " -- "
                + cause,
                LogTask.ERROR));
    }

    /**
     * 捕获channel的IO异常时，记录一些信息
     *
     * @param channel
     */
    protected void logOnIOExceptionCaught(Channel channel, Throwable cause) {
        //NLOG级别不打印连接关闭信息
        if (GlobalParam.LOG_MODE != LogTask.DEBUG) {
            // Uses the same log-mode check as logOnChannelDisconnected, so I/O errors can be
            // silenced while logOnExceptionCaught logs other exceptions unconditionally.
            LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                    "[BaseProcessor.logOnIOExceptionCaught] "
                    + "Connection exception caught ["
                    + channel.getRemoteAddress()
                    + "]"
                    + " -- "
                    + cause,
                    LogTask.ERROR));
        }
    }

    /**
     * 收到报文后，记录一些信息
     *
     * @param channel
     */
    protected void logOnMessageReceived(Channel channel, Object message) {
    }

    /**
     * 从Channel管理器中删除相应的Channel
     *
     * @param channel
     */
    protected abstract void removeChannel(Channel channel);
}
