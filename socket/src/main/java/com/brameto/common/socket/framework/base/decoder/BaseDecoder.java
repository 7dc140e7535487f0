/*
 * Decoder base that defaults isLog to false, turning off per-decoder frame printing.
 */
package com.brameto.common.socket.framework.base.decoder;

/**
 * <P>类描述：基础解码器</P>
 *
 */
public abstract class BaseDecoder implements Decoder {
    
    @Override
    public boolean isLog() {
        return false;
    }
}
