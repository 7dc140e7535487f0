package com.brameto.common.httpserver.httpservice;

/**
 * 方便控制每个请求的更微观操作
 */
public interface HttpServiceContainer {
    /**
     * 此方法只限于在初始化的时候进行调用 【在多线程宝情况下，如果有addHttpService，需要同步】
     *
     * @param serciceName
     *            根据ServletName 将某类型httpservice 加入到对应的httpservice
     *            集合中去
     * @param webService
     */
    public void addHttpService(String serciceName, HttpService webService);

    /**
     * 根据httpservice 名称获取root Servlet 对应的HttpService
     * 如果httpservice 集合中具有该servicename 命名的httpservice就将对应的httpservice
     * 取出来供调用
     *
     * @param serviceName
     * @return 如果 存在该Servicenane 的HttpService对象就获取到该对象，否则返回空
     */
    public HttpService getHttpService(String serviceName);

    /**
     * 将对应的name的HttpService从容器里删除，并返回这个被删除的Service
     *
     * @param serviceName
     */
    public HttpService removeHttpService(String serviceName);

}
