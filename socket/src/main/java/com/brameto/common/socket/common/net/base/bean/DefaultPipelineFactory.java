/*
 * Builds a fresh Netty pipeline for each channel: decoderType picks the framing scheme (length
 * header, delimiter, or a handler group from a NetModule bean) and decoderValue sets it up. After
 * framing, every pipeline gets a decoder turning buffers into byte arrays, a chunked writer, an
 * optional executor step, and last the shared upstream handler.
 */
package com.brameto.common.socket.common.net.base.bean;

import com.brameto.common.socket.common.net.base.NetModule;
import com.brameto.common.socket.common.utils.ByteUtil;
import com.brameto.common.socket.common.utils.SpringBeanUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.stream.ChunkedWriteHandler;

import static org.jboss.netty.buffer.ChannelBuffers.wrappedBuffer;

public class DefaultPipelineFactory implements ChannelPipelineFactory {

    private final String decoderType;

    private final String decoderValue;

    protected final ExecutorService executor;
    protected final ChannelUpstreamHandler handler;

    @Override
    public ChannelPipeline getPipeline() {

        ChannelPipeline pipeline = Channels.pipeline();
        // 6,553,500 bytes; the frame decoders reject any frame longer than this.
        int maxFrameLength = 65535 * 100;

        switch (decoderType) {
            case NetModule.LEN:
                // A non-numeric decoderValue throws NumberFormatException here, each time a
                // pipeline is built.
                int headerSize = Integer.parseInt(decoderValue);
                switch (headerSize) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                        // The whole header is the length field: for headerSize 2, two bytes at
                        // offset 0 give the body length and are stripped, and the prepender writes
                        // the same header on outgoing data.
                        pipeline.addLast(NetModule.FRAME_LENGTH_DECODER, new LengthFieldBasedFrameDecoder(maxFrameLength, 0, headerSize, 0, headerSize));
                        pipeline.addLast(NetModule.FRAME_ENCODER, new LengthFieldPrepender(headerSize));
                        break;
                    case 5:
                    case 6:
                    case 7:
                        // For 5 to 7 the last four header bytes hold the length: headerSize 6
                        // reads four bytes at offset 2 and strips all 6; no encoder is added, so
                        // outgoing data gets no header.
                        int eLenDigit = 4;
                        pipeline.addLast(NetModule.FRAME_LENGTH_DECODER, new LengthFieldBasedFrameDecoder(maxFrameLength, headerSize - eLenDigit, eLenDigit, 0, headerSize));
                        break;
                    default:
                        // Larger sizes use the last eight bytes, e.g. headerSize 10 reads eight
                        // bytes at offset 2 and strips 10.
                        eLenDigit = 8;
                        pipeline.addLast(NetModule.FRAME_LENGTH_DECODER, new LengthFieldBasedFrameDecoder(maxFrameLength, headerSize - eLenDigit, eLenDigit, 0, headerSize));
                        break;
                }
                break;
            case NetModule.SEP:
                byte[] delimiters = ByteUtil.stringToByteArray(decoderValue);
                // Stripping is off, so each decoded frame keeps its delimiter; the encoder appends
                // it to outgoing data.
                pipeline.addLast(NetModule.DELIMITER_DECODER, new DelimiterBasedFrameDecoder(maxFrameLength, false, wrappedBuffer(delimiters)));
                pipeline.addLast(NetModule.FRAME_ENCODER, new DelimiterEncoder(delimiters));
                break;
            case NetModule.OTH:
                NetModule netModule = SpringBeanUtils.getBeanOrNull("netModule", NetModule.class);
                if (netModule != null && netModule.getPipelineHandlers() != null && netModule.getPipelineHandlers().containsKey(decoderValue)) {
                    Map<String, Supplier<ChannelHandler>> handlerMap = netModule.getPipelineHandlers().get(decoderValue);
                    // Each supplier makes a new handler, added in the inner map's iteration order;
                    // a missing bean or group leaves the pipeline unframed.
                    for (String key : handlerMap.keySet()) {
                        if (handlerMap.get(key) != null) {
                            pipeline.addLast(key, handlerMap.get(key).get());
                        }
                    }
                }
                break;
            default:
                break;
        }

        pipeline.addLast("bytesReadDecoder", new DefaultReadBytesDecoder());
        pipeline.addLast("chunkedWriter", new ChunkedWriteHandler());

        // Upstream events move onto the executor's threads, so the handler does not run on the I/O
        // thread.
        if (executor != null) {
            pipeline.addLast("executor", new ExecutionHandler(executor));
        }
        // The same handler instance goes into every pipeline, so it serves all channels of this
        // factory.
        pipeline.addLast("handler", handler);
        return pipeline;
    }

    public DefaultPipelineFactory(String decoderType, String decoderValue, ExecutorService executor, ChannelUpstreamHandler handler) {
        this.decoderType = decoderType;
        this.decoderValue = decoderValue;
        this.executor = executor;
        this.handler = handler;
    }
}
