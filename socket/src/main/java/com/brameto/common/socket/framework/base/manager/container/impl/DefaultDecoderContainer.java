/*
 * Stores decoders in a plain HashMap with no synchronization. Adding a name that is already
 * present ends the process, so each key maps to exactly one decoder.
 */
package com.brameto.common.socket.framework.base.manager.container.impl;

import com.brameto.common.socket.framework.base.decoder.Decoder;
import com.brameto.common.socket.framework.base.manager.container.IDecoderContainer;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>类描述：默认解码容器</P>
 *
 */
public class DefaultDecoderContainer implements IDecoderContainer {

    private static final Logger log = LoggerFactory.getLogger(DefaultDecoderContainer.class);

    private final HashMap<String, Decoder> container;

    public DefaultDecoderContainer() {
        container = new HashMap<>();
    }

    @Override
    public void addDecoder(String serviceName, Decoder decoder) {
        if (this.container.containsKey(serviceName)) {
            // Registration is first-come: a second decoder under the same key is not stored; the
            // error is logged and the JVM exits with status 0.
            log.error("Init DefaultDecoderContainer Error, The " + serviceName + "is already exit");
            System.exit(0);
        } else {
            this.container.put(serviceName, decoder);
        }
    }

    @Override
    public Decoder getDecoder(String serviceName) {
        // Returns null for an unknown key, and the byte manager then drops the frame.
        return container.get(serviceName);
    }

    @Override
    public Decoder removeDecoder(String serviceName) {
        return container.remove(serviceName);
    }
}
