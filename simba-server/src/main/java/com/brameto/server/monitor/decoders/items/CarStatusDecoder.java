/*
 * Decodes a car status frame and updates that car's stored status only when either the incoming or
 * the stored status is the error state. Any exception during decoding, such as a frame shorter
 * than six bytes, is logged and not rethrown.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.utils.FrameUtils;
import com.brameto.common.common.decoder.Decoder;
import com.brameto.common.log.LogManager;
import com.brameto.server.monitor.constants.MonitorConstants;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

/**
 * car35	0x15		 8	小车号（2Byte）
 * 小车工作状态（1Byte）
 */
public class CarStatusDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(CarStatusDecoder.class);


	public static final String NAME="CarStatus";

	@Override
	public void doDecode(Channel channel, Object obj) {
		try {
			byte[] buffer=(byte[]) obj;

			int carId=FrameUtils.getInstance().getUnsignedShortBigEndian(3,buffer);

			// The status is read as a signed byte, so values above 127 come out negative.
			int carStatus=buffer[5];
			
			//根据原先的状态来判断是否修改
			int carStatusNumber=MonitorManager.getInstance().getCarStatus(carId);
			// Example: stored 3 (error) with incoming 2 (no read) is saved as 7 (up). Stored 6
			// with incoming 6 changes nothing.
			if(carStatus==MonitorConstants.CAR_STATUS_COLOR_ERROR ||
					carStatusNumber==MonitorConstants.CAR_STATUS_COLOR_ERROR){
				if(carStatus==MonitorConstants.CAR_STATUS_COLOR_NO_READ){
					carStatus=MonitorConstants.CAR_STATUS_COLOR_UP;
				}
				MonitorManager.getInstance().updateCarStatus(carId,carStatus);
			}
		} catch (Exception e) {
			LogManager.LogError(logger,"Failed : " + e.getMessage());
		}
	}

	@Override
	public String getName() {
		return NAME;
	}
}
