package com.brameto.server.managers;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.framedecoder.CommonFrameDecoderManager;
import com.brameto.server.monitor.decoders.items.CarPositionDecoder;
import com.brameto.server.monitor.decoders.items.CarStatusDecoder;
import com.brameto.server.monitor.decoders.items.ExceptionStopDecoder;
import com.brameto.server.monitor.decoders.items.MachineStatus;
import com.brameto.server.monitor.decoders.items.SlotStatusDecoder;
import com.brameto.server.monitor.decoders.items.StopStatusDecoder;
import com.brameto.server.monitor.decoders.items.SupplyStatusDecoder;

/**
 * Registers the monitoring decoders and maps frame command bytes to them by registry key.
 */
public abstract class BaseFrameDecoderManager extends CommonFrameDecoderManager {

    @Override
    public void initBaseDecoders() {
        //这里可以放置全局和局部都使用的到的解码器
        addDecoder("CarPosition", new CarPositionDecoder());
        addDecoder("CarStatus", new CarStatusDecoder());
        // ExceptionStop is registered but no command maps to it below.
        addDecoder("ExceptionStop", new ExceptionStopDecoder());
        addDecoder("MachineStatus", new MachineStatus());
        addDecoder("SlotStatus", new SlotStatusDecoder());
        addDecoder("StopStatus", new StopStatusDecoder());
        addDecoder("SupplyStatus", new SupplyStatusDecoder());

        // Subclass decoders are added after the base ones.
        initDecoders();
    }

    public abstract void initDecoders();

    @Override
    public Decoder doBaseDecoderByCommand(byte command) {
        Decoder frameDecoder = null;
        switch (command) {
            // Commands -1, 0x04 and 0x05 return null, so CommonFrameDecoderManager falls back to
            // its own lookup for them.
            case -1:
                break;
            case 0x04:
                break;
            case 0x05:
                break;
            case 0x14:
                frameDecoder = getDecoder("CarPosition");
                break;
            case 0x15:
                frameDecoder = getDecoder("CarStatus");
                break;
            case 0x17:
                frameDecoder = getDecoder("MachineStatus");
                break;
            case 0x18:
                frameDecoder = getDecoder("SlotStatus");
                break;
            case 0x28:
                frameDecoder = getDecoder("SupplyStatus");
                break;
            case 0x29:
                frameDecoder = getDecoder("StopStatus");
                break;
            default:
                // Unmapped commands go to the subclass decoder.
                frameDecoder = doDecoderByCommand(command);
                break;
        }
        return frameDecoder;
    }

    public abstract Decoder doDecoderByCommand(byte command);
}
