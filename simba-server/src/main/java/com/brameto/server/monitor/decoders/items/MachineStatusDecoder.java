/*
 * Decodes a machine status frame. Byte 3 gives the machine count N, and the next N bytes give one
 * status each. Two big-endian unsigned shorts follow, the first for frequency and the second for
 * current speed. Each known status becomes a Chinese label stored by machine index in
 * MonitorManager, and then the speed and frequency are scaled and stored. Frames too short for the
 * declared count produce no update.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.utils.FrameUtils;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.constants.MonitorConstants;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

public class MachineStatusDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(MachineStatusDecoder.class);

	public static final String NAME = "MachineStatus";

	private static final int MACHINE_COUNT_POSITION = 3;

	private static final int MACHINE_STATUS_POSITION = 4;

	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer = (byte[]) obj;

		if (buffer == null || buffer.length <= MACHINE_COUNT_POSITION) {
			return;
		}

		int machine_number = buffer[MACHINE_COUNT_POSITION];

		// The frame must hold N status bytes plus four bytes for the two shorts. For example, N=3
		// needs a length of at least 4+3+4 = 11.
		if (machine_number < 0 || MACHINE_STATUS_POSITION + machine_number + 4 > buffer.length) {
			return;
		}

		double machineFrequency = 1.0 * FrameUtils.getInstance().getUnsignedShortBigEndian(MACHINE_STATUS_POSITION
				+ machine_number, buffer);
		double currentSpeed = 1.0 * FrameUtils.getInstance().getUnsignedShortBigEndian(MACHINE_STATUS_POSITION
				+ machine_number + 2, buffer);

		for (int i = 0; i < machine_number; i++) {
			int status = buffer[MACHINE_STATUS_POSITION + i];
			// Status codes other than 0, 1 or 2 leave that machine's stored label unchanged.
			switch (status) {
			case MonitorConstants.MACHINE_STATUS_WAIT:
				MonitorManager.getInstance().updateMachineStatus(i, "待机中");
				break;
			case MonitorConstants.MACHINE_STATUS_RUN:
				MonitorManager.getInstance().updateMachineStatus(i, "运转中");
				break;
			case MonitorConstants.MACHINE_STATUS_ERROR:
				MonitorManager.getInstance().updateMachineStatus(i, "故障中");
				break;
			}
		}
		// Speed is divided by 1000 and frequency by 10. For example, raw 1500 gives 1.5 and raw
		// 500 gives 50.0.
		MonitorManager.getInstance().setCurrentSpeed(currentSpeed / 1000);
		MonitorManager.getInstance().setFrequency(machineFrequency / 10);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
