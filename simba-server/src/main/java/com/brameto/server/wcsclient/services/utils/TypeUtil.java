/*
 * Holds reusable Gson Type objects for a String array and a String-to-Object map. Each is built
 * once from an anonymous TypeToken subclass, which keeps the generic arguments that erasure would
 * otherwise lose.
 */
package com.brameto.server.wcsclient.services.utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 请求参数转换时使用的Gson类型
 */
public class TypeUtil {

    public static final Type STRING_ARRAY_TYPE = new TypeToken<String[]>() {
    }.getType();

    public static final Type STRING_MAP_OBJECT_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();
}
