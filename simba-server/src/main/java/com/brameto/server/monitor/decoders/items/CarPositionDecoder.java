/*
 * Decodes a car position frame by reading the car number and recording it as the current car in
 * the MonitorManager singleton.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.utils.FrameUtils;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * car34	0x14		 8	小车号（2Byte）：1至N
 * 小车工作状态
 * （1Byte）：当前正常情况下为此状态0，无物品状态5，系统复位状态4，发放状态0，堵车错位状态3，并且根据实际情况赋值
 */
public class CarPositionDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(CarPositionDecoder.class);
	
	public static final String NAME="CarPosition";
	
	private static final int CAR_ID_POSITION=3;
	
	private static final int SYSTEM_STATUS_POSITION=5;
	
	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer=(byte[]) obj;
		
		// Offsets 3 and 4 hold the car number high byte first. For example, bytes 0x00 0x2A give
		// car 42.
		int carId=FrameUtils.getInstance().getUnsignedShortBigEndian(CAR_ID_POSITION,buffer);
		
		int systemStatus=buffer[SYSTEM_STATUS_POSITION];

		// Only the car number reaches MonitorManager; the previous current car is replaced.
		MonitorManager.getInstance().setCurrentCar(carId);
		
	}

	@Override
	public String getName() {
		return NAME;
	}
}
