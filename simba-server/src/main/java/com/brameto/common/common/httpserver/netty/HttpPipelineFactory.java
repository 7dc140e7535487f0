/*
 * Builds each HTTP channel's pipeline. Requests are decoded and merged into whole HttpRequests up
 * to 1 MiB. Responses are encoded on the way out. Processing can be moved onto an executor before
 * the shared handler.
 */
package com.brameto.common.common.httpserver.netty;

import java.util.concurrent.ExecutorService;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.execution.ExecutionHandler;

/**
 * Http Server 的管道工厂：HTTP解码、合并为完整请求、HTTP编码，再交给处理器
 */
public class HttpPipelineFactory implements ChannelPipelineFactory {

    // 一个请求(含请求体)的最大字节数
    protected static final int MAX_CONTENT_LENGTH = 1024 * 1024;

    protected final ExecutorService executor;

    protected final ChannelUpstreamHandler handler;

    public HttpPipelineFactory(ExecutorService executor, ChannelUpstreamHandler handler) {
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();

        pipeline.addLast("decoder", new HttpRequestDecoder());
        // 合并分块请求，HttpProcessor只处理完整的HttpRequest
        pipeline.addLast("aggregator", new HttpChunkAggregator(MAX_CONTENT_LENGTH));
        // The encoder acts only on outbound writes, so its position among the inbound handlers
        // does not change how requests flow.
        pipeline.addLast("encoder", new HttpResponseEncoder());

        // With an executor, the handler runs on executor threads instead of the Netty I/O thread.
        // With null, it runs on the I/O thread.
        if (this.executor != null) {
            pipeline.addLast("executor", new ExecutionHandler(this.executor));
        }

        // The same handler instance is added to every channel's pipeline, so it must not keep
        // per-channel state in fields.
        pipeline.addLast("handler", this.handler);

        return pipeline;
    }
}
