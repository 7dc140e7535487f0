/*
 * Spring bean, created only when the configured enable property matches, that periodically
 * notifies every listener held by ServerTimeTickManager.
 */
package com.brameto.common.socket.common.timer;

import com.brameto.common.socket.common.constant.NetConstant;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Order(98)
@Component
@ConditionalOnProperty(prefix = NetConstant.CONFIG_ROOT, value = NetConstant.ENABLE_KEY, havingValue = NetConstant.ENABLE_VALUE_TRUE)
public class ScheduledTasks {

    /**
     * The first tick runs 10 seconds after startup, then 3 seconds after each run ends. Listeners
     * run in order on the scheduler thread, so an exception from one skips the rest for that tick.
     */
    @Scheduled(initialDelay = 10000, fixedDelay = 3000)
    public void doTriggerTimeTickEvent() {

        if (this.serverTimeTickManager.getServerTimeTickEventList() != null) {
            for (OnTimeTickListener listener : this.serverTimeTickManager.getServerTimeTickEventList()) {
                listener.onServerTimeTickEvent();
            }
        }
    }

    private final ServerTimeTickManager serverTimeTickManager;

    public ScheduledTasks(final ServerTimeTickManager serverTimeTickManager) {
        this.serverTimeTickManager = serverTimeTickManager;
    }
}
