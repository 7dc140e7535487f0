/*
 * Runs each incoming message on a background thread, checks that it starts with the bytes 01 02,
 * and hands it to the decoder that a subclass picks from the third byte. Any other byte array is
 * written back to the sender as it came, and a non-array message gets an error reply. Decoders are
 * registered by name in a shared container, which subclasses fill in initDecoderContainer. The
 * thread-per-request or pool choice is read from SorterParameter on every call. init must run
 * before handleRequest uses the pool, because it creates the executor and its queue.
 */
package com.brameto.common.common.frameserver;

import com.brameto.common.CommonServerParam;
import com.brameto.common.business.CommonProtocolDefines;
import com.brameto.common.business.SorterParameter;
import com.brameto.common.RequestHandler;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.common.decoder.DecoderContainer;
import com.brameto.common.common.decoder.DefaultDecoderContainer;
import com.brameto.common.log.LogManager;
import com.brameto.common.thread.CommonExecutorFactory;
import com.brameto.common.thread.CounterThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * 数据解码管理器
 * 
 */
public abstract class FrameBaseManager implements RequestHandler {
    protected static final Logger logger = Logger.getLogger(FrameBaseManager.class);

    public static final byte CONNECT_MESSGAE_HEAD = (byte)0xFF;

    public static final byte CONNECT_MESSGAE_END = (byte)0xEE;

    // 异步线程池大小
    private static int ASYNC_EXECUTOR_POOL_SIZE = 8;

    private static final String ASYNC_OPERATION_EXECUTOR_NAME = "Frame-Decode-Task";

    private final DecoderContainer decoderContainer = new DefaultDecoderContainer();

    private Executor asyncDecodeExecutor;

    /**
     * An unbounded LinkedBlockingQueue, so when all pool threads are busy new decode tasks wait
     * here instead of being refused.
     */
    private BlockingQueue<Runnable> asyncDecodeOperationQueue;

    /**
     * 往数据解码管理器中增加一个数据解码器实例
     * 
     * @param decoderName
     * @param decoder
     */
    public void addDecoder(String decoderName, Decoder decoder) {
        decoderContainer.addDecoder(decoderName, decoder);
    }

    /**
     * 根据协议类型从数据解码管理器中获取对应的数据解码器
     * 
     * @param decoderName
     * @return
     */
    public Decoder getDecoder(String decoderName) {
        return decoderContainer.getDecoder(decoderName);
    }

    /**
     * Maps the command byte (third byte of a frame) to a decoder; a null result makes
     * handleRequest drop the frame without any reply.
     */
    public abstract Decoder getDecoderByCommandNum(final byte commandNum);

    @Override
    public void handleRequest(final Channel channel, final Object message) {
        // All parsing happens inside this task so the calling Netty thread returns at once; the
        // message is captured as given and read only on the worker thread.
        Runnable executeRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    if (!(message instanceof byte[])) {
                        LogManager.LogInfo(logger, "[CommonFrameDecoderManager.handleRequest] Message is not instance of byte[].");
                        FrameChannelManager.getInstance().commitResponse(channel, CommonProtocolDefines.ERROR_MESSAGE, true);
                        return;
                    }

                    byte[] content = (byte[])message;
                    // Only a byte[] reaches this point; a one-byte array has no second byte and is
                    // written back below. Bytes 01 02 with no command byte throw and end in the
                    // catch below, and no response is sent.
                    int firstByte = content[0];
                    int secondByte = content.length > 1 ? content[1] : 0;
                    // Example: bytes 01 02 05 ... pass and are decoded with command 5, while 07 02
                    // ... or 01 03 ... are sent back to the channel unchanged.
                    if (firstByte != 1 || secondByte != 2) {
                        FrameChannelManager.getInstance().commitResponse(channel, content, true);
                        return;
                    }
                    byte command = content[2];

                    Decoder frameDecoder = getDecoderByCommandNum(command);
                    if (frameDecoder != null) {
                        // The decoder receives the original message object, the same array that
                        // was checked above, not a copy.
                        frameDecoder.doDecode(channel, message);
                    }
                } catch (Exception ex) {
                    LogManager.LogError(logger, "[CommonFrameDecoderManager.handleRequest] catch exception : " + ex.getMessage());
                    // Restores the interrupt flag that catching the exception cleared, so the
                    // running thread or pool can still see it.
                    if (ex instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };

        if (SorterParameter.getInstance().isNewThreadEachRequest()) {
            executeInNewThread(executeRunnable);
        } else {
            executeInThreadPool(executeRunnable);
        }
    }

    /**
     * The executor is built before the decoders are registered, so both exist before any request
     * is handled.
     */
    public void init() {
        initAsyncTaskExcutor();
        initDecoderContainer();
    }

    public abstract void initDecoderContainer();

    /**
     * Only logs the pool size and the request mode; it changes no state.
     */
    public void postInitProcess() {

        String requestMode = "Request In New Thread";
        if (!SorterParameter.getInstance().isNewThreadEachRequest()) {
            requestMode = "Request In Thread Pool";
        }

        LogManager.LogDebug(logger, "[CommonFrameDecoderManager.postInitProcess] Initialize successfully, Pool size:["
                + ASYNC_EXECUTOR_POOL_SIZE + "] reqeust mode:[" + requestMode + "]");
    }

    private void executeInNewThread(Runnable executeRunnable) {
        new Thread(executeRunnable).start();
    }

    private void executeInThreadPool(Runnable executeRunnable) {
        runAsyncDecodeTask(executeRunnable);
    }

    private void initAsyncTaskExcutor() {
        if (CommonServerParam.DECODER_THREAD_POOL_SIZE > 0) {
            ASYNC_EXECUTOR_POOL_SIZE = CommonServerParam.DECODER_THREAD_POOL_SIZE;
        }

        asyncDecodeOperationQueue = new LinkedBlockingQueue<Runnable>();

        asyncDecodeExecutor = CommonExecutorFactory.newFixedThreadPool(ASYNC_EXECUTOR_POOL_SIZE, new CounterThreadFactory(
                ASYNC_OPERATION_EXECUTOR_NAME), asyncDecodeOperationQueue);
    }

    private void runAsyncDecodeTask(Runnable task) {
        try {
            // A null task is ignored; any exception thrown by execute is logged below and that
            // task is never run.
            if (task != null) {
                asyncDecodeExecutor.execute(task);
            }
        } catch (Exception e) {
            LogManager.LogError(logger, "[CommonFrameDecoderManager.runAsyncDecodeTask] Run async task to decode failed : "
                    + e.getMessage());
        }
    }
}
