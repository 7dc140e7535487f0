/*
 * Decodes an exception stop frame into a stop reason and a speed, and hands both to the
 * MonitorOperator singleton.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.managers.MonitorOperator;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

public class ExceptionStopDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(ExceptionStopDecoder.class);

	public static final String NAME = "ExceptionStop";

	private static final int STOP_REASON_POSITION = 3;

	private static final int STOP_SPEED_POSITION = 5;

	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer = (byte[]) obj;

		// The reason is read as a signed byte, so values above 127 become negative.
		int stopReason = buffer[STOP_REASON_POSITION];

		// speed is a big-endian unsigned short ending at STOP_SPEED_POSITION
		int speed=(buffer[STOP_SPEED_POSITION-1]&0xFF)*256+(buffer[STOP_SPEED_POSITION]&0xFF);
		
		// For example, speed bytes 0x01 0xF4 arrive here as 500.
		MonitorOperator.getInstance().updateExceptionStop(stopReason,speed);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
