/*
 * Sends responses over a Netty channel: maps become JSON via Gson, strings become bytes, and every
 * public overload ends in doWrite. doWrite copies the bytes into a buffer, writes it, and can
 * close the channel once the write finishes; exceptions raised there are logged rather than
 * thrown.
 */
package com.brameto.common.socket.framework.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brameto.common.socket.common.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseTools {
    
    private static final Logger log = LoggerFactory.getLogger(ResponseTools.class);
    
    /**
     * serializeNulls keeps map entries whose value is null as JSON null instead of dropping them.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    
    private ResponseTools() {
        
    }
    
    /** 输出字典对象至客户端 */ 
    public static void commitResponse(Channel channel, Map<String, Object> content, boolean needClose) {
        commitResponse(channel, gson.toJson(content), needClose);
    }
    
    /** 输出字符串至客户端 */
    public static void commitResponse(Channel channel, String content, boolean needClose) {
        // getBytes() without a charset uses the JVM default, so the bytes sent depend on that
        // setting.
        commitResponse(channel, content.getBytes(), needClose);
    }
    
    /** 输出字节序列至客户端 */
    public static void commitResponse(Channel channel, byte[] content, boolean needClose) {
        doWrite(channel, content, needClose);
    }
    
    /** 输出字节序列至客户端 - 输出前，将自动在首位添加标示字段，并记录长度 */
    public static void commitResponse(Channel channel, byte[] content, int headerSize, boolean needClose) {
        byte[] message = ByteUtil.addLength(content, headerSize);
        // A null result from addLength falls back to sending the content without a length header.
        if (message == null){
            doWrite(channel, content, needClose);
        } 
        else{
            doWrite(channel, message, needClose);
        }
    }
    
    private static void doWrite(Channel channel,byte[] content, boolean needClose) {
        try {
            // A null channel or null content makes the call a silent no-op.
            if (channel == null || content == null) return;
            
            int limit = content.length;
            ByteBuffer returnBuffer = ByteBuffer.allocate(limit);
            returnBuffer.put(content, 0, limit);
            // After put, the position sits at the limit, so without rewind the wrapped buffer
            // would have zero readable bytes.
            returnBuffer.rewind();
            ChannelBuffer duplicateBuffer = ChannelBuffers.wrappedBuffer(returnBuffer);
            ChannelFuture writeFuture = channel.write(duplicateBuffer);
            // CLOSE closes the channel when the write completes, whether or not it succeeded.
            if (needClose) writeFuture.addListener(ChannelFutureListener.CLOSE);
            
        } catch (Exception ex) {
            log.error("Response Error : " + ex.getMessage()); 
        }
    }
    
}
