/*
 * Registers a ServerTimeTickManager bean and turns on Spring's scheduled-task processing, both
 * only when the property net.enable equals true as built from NetConstant; with any other value,
 * or none, this configuration is skipped.
 */
package com.brameto.common.socket.common.config;

import com.brameto.common.socket.common.constant.NetConstant;
import com.brameto.common.socket.common.timer.ServerTimeTickManager;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 定时器配置
 *
 */

@Order(97)
@Configuration
@ConditionalOnProperty(prefix = NetConstant.CONFIG_ROOT, value = NetConstant.ENABLE_KEY, havingValue = NetConstant.ENABLE_VALUE_TRUE)
@EnableScheduling
public class ScheduleConfig {

    @Bean
    public ServerTimeTickManager serverTimeTickManager() {
        return new ServerTimeTickManager();
    }
}
