/*
 * Decodes a slot status frame and passes the slot number and its status byte to
 * MonitorManager.updateSlotStatus.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.utils.FrameUtils;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * 0x18		 8	Slot编号（2Byte）
 * 该SLOT的状态（1Byte）
 * 1： SLOT为红状态（SLOT内满）。
 * 0：SLOT为绿色状态，
 * 2：锁定状态。
 * 3：落格状态
 */
public class SlotStatusDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(SlotStatusDecoder.class);


	public static final String NAME="SlotStatus";

	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer=(byte[]) obj;

		// Offsets 3 and 4 hold the slot number high byte first.
		int slotId=FrameUtils.getInstance().getUnsignedShortBigEndian(3,buffer);

		// The values match MonitorConstants SLOT_STATUS_COLOR_NORMAL through
		// SLOT_STATUS_COLOR_DROPPED (0 to 3).
		int slotStatus=buffer[5];

		MonitorManager.getInstance().updateSlotStatus(slotId,slotStatus);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
