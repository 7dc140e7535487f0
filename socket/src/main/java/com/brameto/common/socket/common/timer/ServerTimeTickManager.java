/*
 * Holds the listeners that ScheduledTasks calls on each tick; the getter returns the live list, so
 * additions and clear take effect on the next tick.
 */
package com.brameto.common.socket.common.timer;

import java.util.ArrayList;
import java.util.List;

public class ServerTimeTickManager {

    private final List<OnTimeTickListener> serverTimeTickEventList = new ArrayList<>();

    public void addListener(OnTimeTickListener listener) {
        this.serverTimeTickEventList.add(listener);
    }

    public void clear() {
        this.serverTimeTickEventList.clear();
    }

    public List<OnTimeTickListener> getServerTimeTickEventList() {
        return this.serverTimeTickEventList;
    }
}
