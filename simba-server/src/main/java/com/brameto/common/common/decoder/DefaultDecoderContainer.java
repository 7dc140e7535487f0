package com.brameto.common.common.decoder;

import java.util.HashMap;

/**
 * 默认的解码器容器实现
 */
public class DefaultDecoderContainer implements DecoderContainer {

    /**
     * Plain HashMap: decoders are added during init, before the frame server reads them.
     */
    private final HashMap<String, Decoder> container = new HashMap<String, Decoder>();

    @Override
    public void addDecoder(String decoderName, Decoder decoder) {
        // A second decoder under the same name replaces the first, and HashMap also accepts a null
        // name.
        container.put(decoderName, decoder);
    }

    @Override
    public Decoder getDecoder(String decoderName) {
        return container.get(decoderName);
    }
}
