/*
 * Decodes a stop status frame. When the flag byte at offset 3 is nonzero, it copies sixteen status
 * bytes from offsets 4 to 19 into MonitorManager as indexes 0 to 15.
 */
package com.brameto.server.monitor.decoders.items;

import com.brameto.common.common.decoder.Decoder;
import com.brameto.server.monitor.managers.MonitorManager;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;

public class StopStatusDecoder implements Decoder {

	private static final Logger logger = Logger.getLogger(StopStatusDecoder.class);
	
	public static final String NAME="StopStatus";

	@Override
	public void doDecode(Channel channel, Object obj) {
		byte[] buffer=(byte[]) obj;
		int stopMark=buffer[3];
		// A zero flag skips all sixteen updates.
		if(stopMark ==0){
			return;
		}
		for(int i=0;i<16;i++){
			MonitorManager.getInstance().updateStopStatus(i,buffer[4+i]);
		}
	}

	@Override
	public String getName() {
		return NAME;
	}
}
