/*
 * Answers a machine's time-sync request on the same channel with the server's current time.
 * doDecode ignores the message and builds a reply from the reply header, the 0x11 response command
 * and the millisecond timestamp, then commits it through FrameChannelManager. The decoder keeps no
 * state, so the single instance from getInstance can be reused on any channel; NAME is what
 * getName reports.
 */
package com.brameto.common.framedecoder.decoders;

import com.brameto.common.business.CommonProtocolDefines;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.common.frameserver.FrameChannelManager;
import com.brameto.common.utils.FrameUtils;

import org.jboss.netty.channel.Channel;

/**
 * 0x01 对时解码器：收到机器的对时请求后，向该通道回复服务器当前时间
 * 回复: 02 01 11 + 8字节毫秒时间戳(大端)
 */
public class EchoTimeDecoder implements Decoder {

    public static final String NAME = "EchoTime";

    /**
     * Reply size is the header length plus one command byte plus the timestamp length; with a
     * two-byte header and an eight-byte timestamp that is 2 + 1 + 8 = 11 bytes.
     */
    private static final int ECHO_TIME_RESPONSE_SIZE = CommonProtocolDefines.REPLY_HEADER.length + 1
            + CommonProtocolDefines.TIME_STAMP_LENGTH_LONG;

    private static class EchoTimeDecoderHolder {
        private static final EchoTimeDecoder INSTANCE = new EchoTimeDecoder();
    }

    public static EchoTimeDecoder getInstance() {
        return EchoTimeDecoderHolder.INSTANCE;
    }

    private EchoTimeDecoder() {
    }

    @Override
    public void doDecode(Channel channel, Object message) {
        byte[] replyBuffer = new byte[ECHO_TIME_RESPONSE_SIZE];
        int position = 0;
        byte[] header = CommonProtocolDefines.REPLY_HEADER;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        replyBuffer[position] = CommonProtocolDefines.COMMAND_0X11_ECHO_TIME_RESPONSE;
        position += 1;

        byte[] timeBuffer = FrameUtils.getInstance().createSystemTimeToBuffer();
        // Only TIME_STAMP_LENGTH_LONG bytes are copied, and they fill the reply exactly to its
        // end, since position plus that length equals ECHO_TIME_RESPONSE_SIZE.
        System.arraycopy(timeBuffer, 0, replyBuffer, position, CommonProtocolDefines.TIME_STAMP_LENGTH_LONG);

        FrameChannelManager.getInstance().commitResponse(channel, replyBuffer, false);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
