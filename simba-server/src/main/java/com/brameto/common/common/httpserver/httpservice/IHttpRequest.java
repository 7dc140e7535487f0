/*
 * Marks a service method as the handler for one sub-path and HTTP method, read at runtime through
 * reflection.
 */
package com.brameto.common.common.httpserver.httpservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记HttpService中处理二级路由的方法：/服务名/Url，HTTP方法须等于Method。
 * 被标记的方法签名为 (Channel, Map&lt;String, Object&gt;, HttpRequest)，由HttpBaseManager反射调用。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IHttpRequest {

    String Url();

    String Method() default "POST";
}
