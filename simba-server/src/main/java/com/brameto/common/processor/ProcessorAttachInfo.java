/*
 * Holds the per-channel data each processor attaches on connect: the connect time and a processor
 * type tag.
 */
package com.brameto.common.processor;

/**
 * Processor关联的channel需要附加的一些信息，例如在channel中存储Processor类型，以便于之后直接知道channel的Processor类型
 * 
 *
 */
public class ProcessorAttachInfo {
    
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis in the processors'
     * onChannelConnected.
     */
    private long connectedTime;//连接的时间
    private String processorType;

    public long getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public String getProcessorType() {
        return processorType;
    }

    public void setProcessorType(String processorType) {
        this.processorType = processorType;
    }

}
