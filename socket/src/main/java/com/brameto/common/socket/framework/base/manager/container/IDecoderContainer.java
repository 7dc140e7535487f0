/*
 * Name-keyed registry of decoders; byte managers use the command byte in uppercase hex as the key.
 */
package com.brameto.common.socket.framework.base.manager.container;

import com.brameto.common.socket.framework.base.decoder.Decoder;

/**
 * <P>类描述：解码容器</P>
 *
 */
public interface IDecoderContainer {

    void addDecoder(String serviceName, Decoder decoder);

    Decoder getDecoder(String serviceName);

    Decoder removeDecoder(String serviceName);

}
