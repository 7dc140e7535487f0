/*
 * Example decoder for the command byte returned by getName, which is 0x01; doDecode ignores the
 * channel and just logs the received bytes as a string.
 */
package com.brameto.common.socket.example;

import com.brameto.common.socket.common.utils.ByteUtil;
import com.brameto.common.socket.framework.annotation.NetDecoder;
import com.brameto.common.socket.framework.base.decoder.BaseDecoder;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives byte frames whose command byte is 01.
 */
@NetDecoder
public class ExampleDecoder extends BaseDecoder {

    private static final Logger log = LoggerFactory.getLogger(ExampleDecoder.class);

    @Override
    public byte getName() {
        return 0x01;
    }

    @Override
    public void doDecode(Channel channel, byte[] buffer) {
        log.info("Decoder 01 got frame [" + ByteUtil.byteArrayToString(buffer) + "]");
    }
}
