/*
 * Builds fixed-size binary frames and broadcasts them to frame-server channels. The four reply
 * builders write a header from CommonProtocolDefines, a one-byte command, the value and a closing
 * 0x01 byte. The lock and car-mode builders use headers from MonitorConstants, carry a two-byte
 * number and end with a three-byte trailer. MonitorOperator picks a builder and then calls
 * SendMessage, which writes the frame to every channel that FrameChannelManager lists.
 */
package com.brameto.server.monitor.managers;

import com.brameto.common.business.CommonProtocolDefines;
import com.brameto.common.utils.FrameUtils;
import com.brameto.common.common.frameserver.FrameChannelManager;
import com.brameto.server.monitor.constants.MonitorConstants;
import com.brameto.server.monitor.decoders.DecoderCommands;

import org.jboss.netty.channel.Channel;

public class MonitorMessage {
    private MonitorMessage(){

    }
    private static class MonitorMessageHolder{
        private final static MonitorMessage INSTANCE=new MonitorMessage();
    }
    public static MonitorMessage getInstance(){
        return MonitorMessageHolder.INSTANCE;
    }

    /**
     * Each size is the exact frame length. A 5-byte frame leaves room for a two-byte header plus
     * the command, value and closing byte, and the 6-byte speed frame adds one byte for its
     * two-byte value. A header of a different length would either leave trailing zero bytes or
     * make System.arraycopy throw IndexOutOfBoundsException.
     */
    private static final int SYSTEM_STATUS_CONTROL_SIZE = 5;
    private static final int SPEED_UPDATE_SIZE = 6;
    private static final int SYNC_SLOT_SIZE = 5;
    private static final int SYNC_CAR_SIZE = 5;
    /**
     * Lock and car-mode frames are 9 bytes long: a three-byte header, three bytes of number and
     * mode, and a three-byte trailer.
     */
    private static final int SYNC_SLOT_LOCK_SIZE = 9;
    private static final int SYNC_CAR_MODE_SIZE = 9;

    public byte[] CreateSystemControlReplayMessage(int mode){
        byte[] replyBuffer=new byte[SYSTEM_STATUS_CONTROL_SIZE];
        int position=0;
        byte[] header = CommonProtocolDefines.REPLY_HEADER;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] command = new byte[]{DecoderCommands.COMMAND_0X16_SYSTEM_STATUS_CONTROL};
        System.arraycopy(command, 0, replyBuffer, position, command.length);
        position += command.length;

        // The cast keeps only the low 8 bits of mode, so 300 is sent as 44 and -1 as 0xFF.
        byte[] systemControl = new byte[]{(byte)mode};
        System.arraycopy(systemControl, 0, replyBuffer, position, systemControl.length);
        position += systemControl.length;

        // The closing byte here is 0x01 whatever mode is, as it is in the other three reply
        // frames.
        byte[] serialByte = new byte[]{(byte)0x01};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    public byte[] CreateSpeedReplayMessage(int mode){
        byte[] replyBuffer=new byte[SPEED_UPDATE_SIZE];

        int position=0;
        byte[] header = CommonProtocolDefines.REPLY_HEADER;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] command = new byte[]{DecoderCommands.COMMAND_0X19_UPDATE_SPEED};
        System.arraycopy(command, 0, replyBuffer, position, command.length);
        position += command.length;

        // FrameUtils.setShortBigEndian writes the speed into a two-byte buffer at offset 0, so
        // only values that fit in 16 bits survive unchanged.
        byte[] speedBuf = new byte[2];
        FrameUtils.getInstance().setShortBigEndian(0,mode,speedBuf);
        System.arraycopy(speedBuf, 0, replyBuffer, position, speedBuf.length);
        position += speedBuf.length;

        byte[] serialByte = new byte[]{(byte)0x01};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    /**
     * Uses the same five-byte layout as CreateSystemControlReplayMessage and differs only in the
     * command byte; CreateCarReplayMessage below differs from it in the same way.
     */
    public byte[] CreateSlotReplayMessage(int mode){
        byte[] replyBuffer=new byte[SYNC_SLOT_SIZE];
        int position=0;
        byte[] header = CommonProtocolDefines.REPLY_HEADER;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] command = new byte[]{DecoderCommands.COMMAND_0X20_SYNC_SLOT};
        System.arraycopy(command, 0, replyBuffer, position, command.length);
        position += command.length;

        byte[] systemControl = new byte[]{(byte)mode};
        System.arraycopy(systemControl, 0, replyBuffer, position, systemControl.length);
        position += systemControl.length;

        byte[] serialByte = new byte[]{(byte)0x01};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    public byte[] CreateCarReplayMessage(int mode){
        byte[] replyBuffer=new byte[SYNC_CAR_SIZE];
        int position=0;
        byte[] header = CommonProtocolDefines.REPLY_HEADER;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] command = new byte[]{DecoderCommands.COMMAND_0X21_SYNC_CAR};
        System.arraycopy(command, 0, replyBuffer, position, command.length);
        position += command.length;

        byte[] systemControl = new byte[]{(byte)mode};
        System.arraycopy(systemControl, 0, replyBuffer, position, systemControl.length);
        position += systemControl.length;

        byte[] serialByte = new byte[]{(byte)0x01};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    /**
     * In this frame the slot number comes right after the header and the mode byte follows it.
     * CreateCarModeMessage uses the opposite order, mode first and then the car number, so the two
     * layouts are not interchangeable.
     */
    public byte[] CreateLockMessage(int mode,int slotNumber){
        byte[] replyBuffer=new byte[SYNC_SLOT_LOCK_SIZE];
        int position=0;
        byte[] header = MonitorConstants.REPLY_HEADER_LOCK;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] slotBuf = new byte[2];
        FrameUtils.getInstance().setShortBigEndian(0,slotNumber,slotBuf);
        System.arraycopy(slotBuf, 0, replyBuffer, position, slotBuf.length);
        position += slotBuf.length;

        byte[] systemControl = new byte[]{(byte)mode};
        System.arraycopy(systemControl, 0, replyBuffer, position, systemControl.length);
        position += systemControl.length;

        // Both number-carrying frames end with this same three-byte trailer, which fills the last
        // three of their nine bytes.
        byte[] serialByte = new byte[]{(byte)0xFF,(byte)0x0D,(byte)0x0A};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    public byte[] CreateCarModeMessage(int mode,int carNumber){
        byte[] replyBuffer=new byte[SYNC_CAR_MODE_SIZE];
        int position=0;
        byte[] header = MonitorConstants.REPLY_HEADER_CAR_MODE;
        System.arraycopy(header, 0, replyBuffer, position, header.length);
        position += header.length;

        byte[] systemControl = new byte[]{(byte)mode};
        System.arraycopy(systemControl, 0, replyBuffer, position, systemControl.length);
        position += systemControl.length;
        byte[] slotBuf = new byte[2];
        FrameUtils.getInstance().setShortBigEndian(0,carNumber,slotBuf);
        System.arraycopy(slotBuf, 0, replyBuffer, position, slotBuf.length);
        position += slotBuf.length;

        byte[] serialByte = new byte[]{(byte)0xFF,(byte)0x0D,(byte)0x0A};
        System.arraycopy(serialByte, 0, replyBuffer, position, serialByte.length);
        position += serialByte.length;

        return replyBuffer;
    }
    /**
     * A null or empty frame is dropped before any channel is looked up. Otherwise the same array
     * is committed to each listed channel in turn.
     */
    public void SendMessage(byte[] result){
        if (null==result || result.length==0) return;
        Channel[] clients = FrameChannelManager.getInstance().getChannelList();
        for (Channel client : clients) {
            FrameChannelManager.getInstance().commitResponse(client, result, false);
        }
    }

}
