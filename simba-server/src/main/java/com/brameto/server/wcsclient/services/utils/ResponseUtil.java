/*
 * Builds the mutable status/message maps that the services reply with, and turns any response
 * object into JSON text through one shared Gson instance configured for null fields, unescaped
 * text and a single date format.
 */
package com.brameto.server.wcsclient.services.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成接口响应内容的工具类
 */
public class ResponseUtil {

    /**
     * Used both by Gson's java.util.Date handling and by the LocalDateTime serializer, so both
     * kinds of date print in the same layout.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * DateTimeFormatter is immutable and thread-safe, so one instance can serve every serializer
     * call.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(DATE_FORMAT);

    // MySQL驱动把DATETIME列读为LocalDateTime，Gson不能用反射写出它，故按日期格式输出
    private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setDateFormat(DATE_FORMAT)
            .registerTypeAdapter(LocalDateTime.class,
                    (JsonSerializer<LocalDateTime>) (src, type, context) -> new JsonPrimitive(src.format(DATE_TIME_FORMATTER)))
            .create();

    /**
     * 生成响应Map：status(是否成功)和message(提示信息)，调用者可再放入其它数据
     *
     * @param status 是否成功
     * @param message 提示信息
     * @return 可修改的响应Map
     */
    public static Map<String, Object> CreateResponseMap(boolean status, String message) {
        // A new HashMap on each call, so callers can add keys such as data or ServiceName without
        // affecting other responses.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        responseMap.put("status", status);
        responseMap.put("message", message);
        return responseMap;
    }

    /**
     * 把响应内容转为JSON文本(日期为 yyyy-MM-dd HH:mm:ss)
     */
    public static String ToJson(Object response) {
        // serializeNulls keeps null-valued keys in the output, such as a null ServiceName;
        // disableHtmlEscaping leaves characters like < and = as they are instead of writing
        // unicode escapes.
        return gson.toJson(response);
    }
}
