package com.brameto.common.socket.framework.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Client entry of net.clients: the SocketBean fields plus the server address it connects to.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClientBean extends SocketBean {
    // 服务端IP
    private String ip;
}
