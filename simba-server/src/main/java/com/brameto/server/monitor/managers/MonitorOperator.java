/*
 * Connects monitor state and commands to outgoing messages. updateMonitorStatus turns the
 * MonitorManager state into JSON text for JsonContentUtil. Refresh and SendMessage pick
 * MonitorMessage builders and broadcast the resulting binary frames to the frame channels.
 */
package com.brameto.server.monitor.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brameto.common.common.utils.JsonContentUtil;

import java.util.HashMap;
import java.util.Map;

public class MonitorOperator {
    private MonitorOperator(){

    }
    private static class MonitorOperatorHolder{
        private final static MonitorOperator INSTANCE=new MonitorOperator();
    }
    public static MonitorOperator getInstance(){
        return MonitorOperatorHolder.INSTANCE;
    }

    /**
     * serializeNulls makes unset fields, such as a CurrentSpeed that was never set, appear as null
     * in the JSON instead of being left out.
     */
    private Gson gson= new GsonBuilder().serializeNulls().create();

    public void updateMonitorStatus(){
        Map<String,Object> map=new HashMap<>();
        map.put("ServiceName","MonitorInfo");
        map.put("CurrentCar",MonitorManager.getInstance().getCurrentCar());
        map.put("CurrentSpeed",MonitorManager.getInstance().getCurrentSpeed());
        map.put("Frequency",MonitorManager.getInstance().getFrequency());
        // The maps are passed as they are, so Gson serializes whatever they hold when toJson runs,
        // with ids as string keys such as {"3":1}.
        map.put("Cars",MonitorManager.getInstance().getCars());
        map.put("Slots",MonitorManager.getInstance().getSlots());
        map.put("Supplys",MonitorManager.getInstance().getSupplys());
        map.put("Stops",MonitorManager.getInstance().getStops());
        map.put("Machines",MonitorManager.getInstance().getMachines());
        String monitorStatus=gson.toJson(map);
        JsonContentUtil.getInstance().SendClientMessage(monitorStatus);
    }
    public void updateExceptionStop(int stopReason,int speed){
    }
    /**
     * Requests a slot sync and then a car sync, both with mode 1, as two separate broadcasts.
     */
    public void Refresh(){
        byte[] result = MonitorMessage.getInstance().CreateSlotReplayMessage(1);
        MonitorMessage.getInstance().SendMessage(result);
        result = MonitorMessage.getInstance().CreateCarReplayMessage(1);
        MonitorMessage.getInstance().SendMessage(result);
    }


    public void SendMessage(int mode,String command){
        byte[] result = null;
        switch (command){
            case "system":{
                result = MonitorMessage.getInstance().CreateSystemControlReplayMessage(mode);
                break;
            }
            case "speed":{
                result=MonitorMessage.getInstance().CreateSpeedReplayMessage(mode);
                break;
            }
            case "syncSlot":{
                result=MonitorMessage.getInstance().CreateSlotReplayMessage(mode);
                break;
            }
            case "syncCar":{
                result=MonitorMessage.getInstance().CreateCarReplayMessage(mode);
                break;
            }
            // An unknown command returns before anything is sent; each of the four known commands
            // broadcasts exactly one frame.
            default:
                return;
        }
        MonitorMessage.getInstance().SendMessage(result);
    }

}
