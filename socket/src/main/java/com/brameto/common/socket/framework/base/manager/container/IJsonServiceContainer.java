/*
 * Name-keyed registry of JSON services; the JSON manager looks up the first route segment of each
 * request here.
 */
package com.brameto.common.socket.framework.base.manager.container;

import com.brameto.common.socket.framework.base.service.JsonService;

/**
 * <P>类描述：Json业务容器接口</P>
 *
 */
public interface IJsonServiceContainer {


    void addJsonService(String serviceName, JsonService jsonService);

    JsonService getJsonService(String serviceName);

    JsonService removeJsonService(String serviceName);

}
