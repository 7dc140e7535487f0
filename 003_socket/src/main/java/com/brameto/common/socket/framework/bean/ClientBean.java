package com.brameto.common.socket.framework.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClientBean extends SocketBean {
    // 服务端IP
    private String ip;
}
