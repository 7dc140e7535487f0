/*
 * Handles connections whose decoded frames arrive as byte arrays. Connecting tags the channel with
 * its connect time and frame type, registers it with the ChannelManager and logs the count;
 * disconnecting removes it by id. Each received frame is logged as hex text if it starts with one
 * of the headers given to setLogHeaders, then goes to the RequestHandler. Exceptions are logged,
 * and a non-I/O exception on a closed channel also removes it.
 */
package com.brameto.common.processor;

import com.brameto.GlobalParam;
import com.brameto.common.ChannelManager;
import com.brameto.common.RequestHandler;
import com.brameto.common.log.Log4jLogger;
import com.brameto.common.log.LogTask;
import com.brameto.common.log.LogManager;
import com.brameto.common.log.LoggerExecutor;
import com.brameto.common.utils.StringUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * 此类的作用于SimbaFrameDecoder类似，用于FrameDecoder的输出结果，即解码完毕后的报文内容
 * 首先在FrameDecoder中处理连接和断开，然后由此Processor完成数据的最终处理
 * 
 */
public class FrameProcessor extends BaseProcessor {

    // decoder，用于将收到的报文进行解析，得到相应的对象
    private final RequestHandler frameContentDecoder;

    // channel容器，主要用于存储实施数据
    private final ChannelManager channelManager;

    // 需要打印请求和应答日志的报文头报文集合
    private final List<String> headerFilters = new LinkedList<String>();

    /**
     * 构造函数
     *
     * @param requestHandler
     * @param chManager
     */
    public FrameProcessor(RequestHandler requestHandler, ChannelManager chManager) {
        frameContentDecoder = requestHandler;
        channelManager = chManager;
    }

    @Override
    public void onChannelConnected(Channel channel) throws Exception {
        long connectedTime = System.currentTimeMillis();
        ProcessorAttachInfo attachInfo=new ProcessorAttachInfo();
        attachInfo.setConnectedTime(connectedTime);
        attachInfo.setProcessorType(PROCESSOR_TYPE_FRAME);
        channel.setAttachment(attachInfo);
        
        // 添加到channel容器中并记录日志
        addChannel(channel);
        // Unlike in JsonProcessor, addChannel here does not log, so the connect line is written
        // from this method.
        logOnChannelConnected(channel);
    }

    @Override
    public void onChannelDisconnected(Channel channel) throws Exception {
        // 从channel 容器中删除
        removeChannel(channel);
        logOnChannelDisconnected(channel);
    }

    @Override
    public void onChannelIdle(Channel channel, IdleStateEvent e) throws Exception {
        // Idle channels are only logged at ERROR; they are neither closed nor removed.
        logOnChannelIdel(channel, e);
    }

    @Override
    public void onExceptionCaught(Channel channel, Throwable cause) throws Exception {
        if (cause instanceof IOException) {
            // An IOException is only logged, subject to the log-mode check, and never leads to
            // removal here.
            logOnIOExceptionCaught(channel, cause);
        } else {
            logOnExceptionCaught(channel, cause);
            // 出现异常，如果连接已断开，从channel容器中删除
            if (!channel.isConnected()) {
                removeChannel(channel);
            }
        }
    }

    @Override
    public void onMessageReceived(Channel channel, Object message) throws Exception {
        // The cast runs before the handler null check, so a non-byte[] message throws even when no
        // handler is set.
        byte[] contentMsg = (byte[]) message;
        logOnMessageReceived(channel, contentMsg);

        // 将处理工作交给decode处理
        if (frameContentDecoder != null) {
            // The handler gets the original message object rather than the cast array, and a null
            // handler means frames are dropped after logging.
            frameContentDecoder.handleRequest(channel, message);
        }
    }

    @Override
    public void onWriteComplete(Channel channel) throws Exception {
        // 这里是空函数，不做任何日志记录
    }

    /**
     * 设置要记录到日志系统中的报文头
     *
     * @param toHeaderFilters 需要记录的报文头
     */
    public void setLogHeaders(List<String> toHeaderFilters) {
        try {
            // Null or empty lists are ignored; repeated calls append, so duplicates build up and
            // the filters are never cleared.
            if (toHeaderFilters != null && toHeaderFilters.size() > 0) {
                headerFilters.addAll(toHeaderFilters);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void addChannel(Channel channel) {
        this.channelManager.addChannel(channel);
    }

    @Override
    protected void logOnChannelConnected(Channel channel) {
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                "[FrameProcessor.logOnChannelConnected] "
                + "Connection opened ["
                + channel.getRemoteAddress()
                + "], "
                + "Current frame content connection count is : " + String.valueOf(channelManager.getChannelCount()),
                LogTask.DEBUG));
    }

    /**
     * 打印收到请求包的请求
     *
     * @param message 网络层发过来的业务消息
     */
    @Override
    protected void logOnMessageReceived(Channel channel, Object message) {
        try {
            // NLOG模式下不记录日志
            if (GlobalParam.LOG_MODE != LogTask.DEBUG) {
                byte[] content = (byte[]) message;
                // Filters are matched against this hex text, so each header must be written the
                // way StringUtil.byteToHexString renders the leading bytes.
                String contentStr = StringUtil.byteToHexString(content);
                Boolean checkHeader = false;
                // 只记录报文头在过滤集合中的报文
                for (String header : headerFilters) {
                    // Matching is a plain prefix test; the first match ends the loop, and with no
                    // filters nothing is logged.
                    if (contentStr.startsWith(header)) {
                        checkHeader = true;
                        break;
                    }
                }
                if (checkHeader) {
                    String info = "[FrameProcessor] Received from [ip:" + channel.getRemoteAddress() + "] -- " + contentStr;
                    LogManager.LogDebug(LOG, info);
                }
            }
        } catch (Exception e) {
            // An exception while building the log line is caught and queued at ERROR, so it does
            // not stop the frame from reaching the handler.
            LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(LOG),
                    "[FrameProcessor.logOnMessageReceived] "
                    + "Message received from [ip:"
                    + channel.getRemoteAddress()
                    + "] -- "
                    + e.toString(),
                    LogTask.ERROR));
        }

        super.logOnMessageReceived(channel, message);
    }

    @Override
    protected void removeChannel(Channel channel) {
        // The id becomes a decimal string key; unlike JsonProcessor, a failing removal is not
        // caught here.
        String id = String.valueOf(channel.getId());
        channelManager.removeChannel(id);
    }
}
