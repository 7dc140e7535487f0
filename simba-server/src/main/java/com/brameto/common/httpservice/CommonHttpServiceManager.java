/*
 * Abstract base for HTTP service managers. Its container setup registers an empty BaseHttpService
 * under ERROR_REQUEST_ACCESSOR before calling the subclass's initBaseHttpServices, so the error
 * accessor is in place before any business service. Connect and disconnect callbacks deliberately
 * do nothing.
 */
package com.brameto.common.httpservice;

import com.brameto.common.common.httpserver.HttpBaseManager;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;

import org.jboss.netty.channel.Channel;

/**
 * Http服务管理器基类：先注册HttpBaseManager回复所有失败请求用的"ErrorRequestAccessor"，
 * 再由子类注册各业务服务
 */
public abstract class CommonHttpServiceManager extends HttpBaseManager {

    public static final String ERROR_REQUEST_ACCESSOR = "ErrorRequestAccessor";

    @Override
    public void initHttpServiceContainer() {
        // 错误服务没有@IHttpRequest方法，收到的错误信息(String)由BaseHttpService.handleRequest回复JSON错误
        addHttpService(ERROR_REQUEST_ACCESSOR, new BaseHttpService() {
        });
        initBaseHttpServices();
    }

    /**
     * Called from initHttpServiceContainer once the error accessor is registered; implementations
     * add their services here with addHttpService.
     */
    public abstract void initBaseHttpServices();

    @Override
    public void onConnected(Channel channel) {
        // HTTP为短连接，HttpProcessor不登记连接
    }

    @Override
    public void onDisconnected(Channel channel) {
        // HTTP为短连接，HttpProcessor不登记连接
    }
}
