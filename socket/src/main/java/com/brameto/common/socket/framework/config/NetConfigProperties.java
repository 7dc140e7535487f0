/*
 * Holds the server and client entries bound from the configuration root prefix as lists of
 * ServerBean and ClientBean, exposed as a Spring component with Lombok accessors.
 */
package com.brameto.common.socket.framework.config;

import com.brameto.common.socket.common.constant.NetConstant;
import com.brameto.common.socket.framework.bean.ClientBean;
import com.brameto.common.socket.framework.bean.ServerBean;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Binds net.servers and net.clients.
 */
@Data
@Component
@ConfigurationProperties(prefix = NetConstant.CONFIG_ROOT)
public class NetConfigProperties {
    /**
     * Stays null unless at least one server entry is bound, since no default list is set.
     */
    private List<ServerBean> servers;
    private List<ClientBean> clients;
}
