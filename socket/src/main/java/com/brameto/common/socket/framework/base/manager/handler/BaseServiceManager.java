package com.brameto.common.socket.framework.base.manager.handler;

import com.brameto.common.socket.common.net.base.events.OnReceivedEvent;
import com.brameto.common.socket.framework.base.manager.task.ServiceTask;

/**
 * <P>类描述：服务管理基类</P>
 *
 */
public abstract class BaseServiceManager extends ServiceTask implements OnReceivedEvent {


}
