package com.brameto.common.jsonservice;

/**
 * JsonService容器接口，支持添加、获取、删除jsonService操作
 *
 *
 */
public interface JsonServiceContainer {

    /**
     * 将一个jsonService添加到容器中
     *
     * @param serviceName
     * @param jsonService
     */
    public void addJsonService(String serviceName, JsonService jsonService);

    /**
     * 从容器中获取一个JsonService
     *
     * @param serviceName
     * @return
     */
    public JsonService getJsonService(String serviceName);

    /**
     * 从容器中删除一个JsonService
     *
     * @param serviceName
     * @return
     */
    public JsonService removeJsonService(String serviceName);
}
