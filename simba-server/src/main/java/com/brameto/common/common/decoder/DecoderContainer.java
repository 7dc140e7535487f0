package com.brameto.common.common.decoder;

/**
 * 解码器容器接口，按名称保存和获取解码器
 */
public interface DecoderContainer {

    /**
     * 将一个解码器加入容器，同名的解码器会被替换
     *
     * @param decoderName
     * @param decoder
     */
    public void addDecoder(String decoderName, Decoder decoder);

    /**
     * 根据名称获取解码器
     *
     * @param decoderName
     * @return 未找到时返回null
     */
    public Decoder getDecoder(String decoderName);
}
