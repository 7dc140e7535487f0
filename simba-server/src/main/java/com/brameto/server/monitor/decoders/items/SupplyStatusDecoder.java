/*
 * Decodes a supply status frame, reading the supply number from byte 3 and its status from byte 4,
 * and stores that status in MonitorManager.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

public class SupplyStatusDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(SupplyStatusDecoder.class);

	public static final String NAME = "SupplyStatus";

	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer = (byte[]) obj;

		int supplyId = buffer[3];
		// The status corresponds to the SUPPLY_STATUS constants 0 to 4. Both bytes are read as
		// signed values.
		int supplyStatus = buffer[4];

		MonitorManager.getInstance().updateSupplyStatus(supplyId, supplyStatus);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
