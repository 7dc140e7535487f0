/*
 * Lazily created singleton decoder manager with no decoders of its own, so every command is
 * resolved by the built-in mappings of its base classes.
 */
package com.brameto.server.decoders;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.managers.BaseFrameDecoderManager;

public class FrameDecoderManager extends BaseFrameDecoderManager {

    /**
     * 帧解码器对象管理器单例对象，支持自动创建
     */
    private static class FrameDecoderManagerHolder {
        private static final FrameDecoderManager INSTANCE = new FrameDecoderManager();
    }

    private FrameDecoderManager() {
        super();
    }

    public static FrameDecoderManager getInstance() {
        return FrameDecoderManagerHolder.INSTANCE;
    }

    @Override
    public void initDecoders() {
        // here is custom frame decoders
    }

    /**
     * 该方法用于独立解码器的部分，这里也能够直接返回null，只不过不能删了
     *
     * @param command 当前帧对应的帧头指令
     * @return 返回对应指令对应的Decoder对象
     */
    @Override
    public Decoder doDecoderByCommand(byte command) {
        // Returning null sends unmapped commands on to the echo-time fallback in
        // CommonFrameDecoderManager; a decoder returned here would take precedence over that
        // fallback.
        return null;
    }

}
