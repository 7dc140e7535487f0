/*
 * Callback that ScheduledTasks invokes on every periodic server time tick.
 */
package com.brameto.common.socket.common.timer;

public interface OnTimeTickListener {
    void onServerTimeTickEvent();
}
