package com.brameto.common.socket.framework.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Server entry of net.servers; every field comes from SocketBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ServerBean extends SocketBean {
}
