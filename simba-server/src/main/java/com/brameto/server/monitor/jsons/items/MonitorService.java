/*
 * Handles a JSON request for the Monitor service by reading ServiceName, Command and Status from
 * the object. It forwards Status and the command string to MonitorOperator.SendMessage, which
 * builds and broadcasts the matching binary frame. A missing or mistyped field ends the request
 * with a logged JSONException.
 */
package com.brameto.server.monitor.jsons.items;

import com.brameto.common.jsonservice.JsonService;
import com.brameto.common.log.LogManager;
import com.brameto.server.monitor.managers.MonitorOperator;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorService implements JsonService {
    private static final Logger logger=Logger.getLogger(MonitorService.class);
    public final static String NAME="Monitor";
    @Override
    public void handleRequest(Channel channel,Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            String name=jsonObject.getString("ServiceName");
            String command=jsonObject.getString("Command");
            // Status is read before the command is checked, so a request without an integer Status
            // is rejected even when its command is unknown.
            int value=jsonObject.getInt("Status");
            LogManager.LogDebug(logger,"Monitor Json Service request name : [" + name + "]");

            switch (command){
                case "system" : {
                    MonitorOperator.getInstance().SendMessage(value,"system");
                    break;
                }
                case "speed" : {
                    MonitorOperator.getInstance().SendMessage(value,"speed");
                    break;
                }
                case "syncSlot" : {
                    MonitorOperator.getInstance().SendMessage(value,"syncSlot");
                    break;
                }
                case "syncCar" : {
                    MonitorOperator.getInstance().SendMessage(value,"syncCar");
                    break;
                }
                // Commands other than the four listed are dropped without a reply or a log entry.
                default:
                    break;
            }
        } catch (JSONException ex) {
            LogManager.LogError(
                    logger,
                    "Monitor Json Service Error : " +
                            "exception info : " + ex.getMessage());
        }
    }
}
