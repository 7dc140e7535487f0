/*
 * Registers the built-in monitor decoders under string names and maps command bytes to them
 * through those names, handing any command without a case to the subclass. Subclasses add their
 * own decoders in initDecoders, which runs after the built-ins are registered, and resolve extra
 * commands in doDecoderByCommand.
 */
package com.brameto.server.managers;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.framedecoder.CommonFrameDecoderManager;
import com.brameto.server.monitor.decoders.DecoderCommands;
import com.brameto.server.monitor.decoders.items.CarPositionDecoder;
import com.brameto.server.monitor.decoders.items.CarStatusDecoder;
import com.brameto.server.monitor.decoders.items.ExceptionStopDecoder;
import com.brameto.server.monitor.decoders.items.MachineStatusDecoder;
import com.brameto.server.monitor.decoders.items.SlotStatusDecoder;
import com.brameto.server.monitor.decoders.items.StopStatusDecoder;
import com.brameto.server.monitor.decoders.items.SupplyStatusDecoder;

public abstract class BaseFrameDecoderManager extends CommonFrameDecoderManager {

    /**
     * Each name registered here is the key that doBaseDecoderByCommand later passes to getDecoder,
     * so renaming one means changing both places.
     */
    @Override
    public void initBaseDecoders() {
        //这里可以放置全局和局部都使用的到的解码器
        addDecoder("CarPosition", new CarPositionDecoder());
        addDecoder("CarStatus", new CarStatusDecoder());
        addDecoder("ExceptionStop", new ExceptionStopDecoder());
        addDecoder("MachineStatus", new MachineStatusDecoder());
        addDecoder("SlotStatus", new SlotStatusDecoder());
        addDecoder("StopStatus", new StopStatusDecoder());
        addDecoder("SupplyStatus", new SupplyStatusDecoder());

        initDecoders();
    }

    public abstract void initDecoders();

    @Override
    public Decoder doBaseDecoderByCommand(byte command) {
        Decoder frameDecoder = null;
        switch (command) {
            // These three commands end with null without asking the subclass, so a subclass cannot
            // supply decoders for them through doDecoderByCommand; CommonFrameDecoderManager then
            // applies its own fallback.
            case -1:
                break;
            case DecoderCommands.COMMAND_0X04_MAIL_SCAN_INFO:
                break;
            case DecoderCommands.COMMAND_0X05_SUPPLY_PLATFORM_STATUS:
                break;
            // For example, a frame whose command equals COMMAND_0X14_CAR_POSITION gets the decoder
            // registered under "CarPosition" in initBaseDecoders.
            case DecoderCommands.COMMAND_0X14_CAR_POSITION:
                frameDecoder = getDecoder("CarPosition");
                break;
            case DecoderCommands.COMMAND_0X15_CAR_STATUS:
                frameDecoder = getDecoder("CarStatus");
                break;
            case DecoderCommands.COMMAND_0X17_MACHINE_STATUS:
                frameDecoder = getDecoder("MachineStatus");
                break;
            case DecoderCommands.COMMAND_0X18_SLOT_STATUS:
                frameDecoder = getDecoder("SlotStatus");
                break;
            case DecoderCommands.COMMAND_0X28_SUPPLY_STATUS:
                frameDecoder = getDecoder("SupplyStatus");
                break;
            case DecoderCommands.COMMAND_0X29_STOP_STATUS:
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
