/*
 * Holds the latest monitor state in one lazily created singleton. It keeps the current car, speed
 * and frequency as strings, plus per-id status maps for cars, slots, supplies, stops and machines.
 * MonitorOperator reads the getters to build the JSON status it sends out.
 */
package com.brameto.server.monitor.managers;

import java.util.HashMap;
import java.util.Map;

public class MonitorManager {

    private MonitorManager(){

    }
    private static class MonitorManagerHolder{
        private final static MonitorManager INSTANCE=new MonitorManager();
    }
    public static MonitorManager getInstance(){
        return MonitorManagerHolder.INSTANCE;
    }

    /**
     * These three fields stay null until their setter runs, and they hold String.valueOf text:
     * setCurrentSpeed(12.5) stores "12.5" and setCurrentCar(7) stores "7".
     */
    private String currentCar;
    private String currentSpeed;
    private String frequency;
    /**
     * Each map is keyed by the decimal text of the int id, so a later update for the same id
     * replaces the earlier mode.
     */
    private final Map<String,Integer> cars=new HashMap<>();
    private final Map<String,Integer> slots=new HashMap<>();
    private final Map<String,Integer> supplys=new HashMap<>();
    private final Map<String,Integer> stops=new HashMap<>();
    private final Map<String,String> machines=new HashMap<>();

    public String getCurrentCar() {
        return currentCar;
    }

    public void setCurrentCar(int currentCar) {
        this.currentCar = String.valueOf(currentCar);
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = String.valueOf(currentSpeed);
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(double frequency) {
        this.frequency = String.valueOf(frequency);
    }
    public void updateCarStatus(int id,int mode){
        cars.put(String.valueOf(id), mode);
    }
    public int getCarStatus(int id){
        // A car id that has never been updated has status 0.
        return cars.getOrDefault(String.valueOf(id), 0);
    }
    public void updateSlotStatus(int id,int mode){
        slots.put(String.valueOf(id), mode);
    }
    public void updateSupplyStatus(int id,int mode){
        supplys.put(String.valueOf(id), mode);
    }
    public void updateStopStatus(int id,int mode){
        stops.put(String.valueOf(id), mode);
    }
    public void updateMachineStatus(int id,String mode){
        machines.put(String.valueOf(id), mode);
    }

    /**
     * The getters return the live maps themselves, so the next serialized status shows every
     * change made through the update methods or through these references.
     */
    public Map<String,Integer> getCars() {
        return cars;
    }

    public Map<String,Integer> getSlots() {
        return slots;
    }

    public Map<String, Integer> getSupplys() {
        return supplys;
    }

    public Map<String, Integer> getStops() { return stops; }

    public Map<String, String> getMachines() { return machines; }
}
