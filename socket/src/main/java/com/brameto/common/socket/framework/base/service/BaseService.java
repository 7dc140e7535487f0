/*
 * Shared helpers that pull typed values out of a decoded request map. Each getter returns null, or
 * the given default, when the key is absent or mapped to null. It converts the accepted
 * representations and throws ClassCastException for any other type. Gson parses JSON numbers in an
 * untyped map as Double, which is why several getters handle Double.
 */
package com.brameto.common.socket.framework.base.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 服务类基类
 */
public abstract class BaseService {

    /**
     * serializeNulls keeps null map values in the output JSON, which affects both responses and
     * the round-trip conversions below.
     */
    protected final Gson gson = new GsonBuilder().serializeNulls().create();

    @SuppressWarnings("unchecked")
    protected <T> Map<String, T> getMapByParam(Map<String, Object> content, String key, Type type) {
        Object obj = content.get(key);
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            // A String value is treated as JSON text and parsed into the requested type.
            return (Map<String, T>) gson.fromJson(obj.toString(), type);
        } else if (obj instanceof Map) {
            // A Map value is re-serialised and parsed again, so its untyped contents become the
            // element types named by type.
            return (Map<String, T>) gson.fromJson(gson.toJson(obj), type);
        } else {
            throw new ClassCastException();
        }
    }

    protected String getStringByParam(Map<String, Object> content, String key) {
        Object obj = content.get(key);
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            return obj.toString();
        } else if (obj instanceof Double) {
            // 整数值的Double去掉小数部分（如1.0返回"1"）
            int value = ((Double) obj).intValue();
            // The round trip detects whole numbers: 3.0 gives "3", 2.5 gives "2.5", and 3.0E10
            // gives "3.0E10" because intValue clamps it to Integer.MAX_VALUE.
            if (value == (double) obj) {
                return value + "";
            } else {
                return obj.toString();
            }
        } else {
            throw new ClassCastException();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> getListByParam(Map<String, Object> content, String key, Type type) {
        Object obj = content.get(key);
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            return (List<T>) gson.fromJson(obj.toString(), type);
        } else if (obj instanceof List) {
            return (List<T>) gson.fromJson(gson.toJson(obj), type);
        } else {
            throw new ClassCastException();
        }
    }

    protected int getIntegerByParam(Map<String, Object> content, String key, int defaultValue) {
        Object obj = content.get(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof Integer) {
            return (int) obj;
        } else if (obj instanceof String) {
            // Non-numeric text throws NumberFormatException.
            return Integer.parseInt(obj.toString());
        } else if (obj instanceof Double) {
            // Truncates toward zero: 2.9 becomes 2, and -2.9 becomes -2.
            return ((Double) obj).intValue();
        } else {
            throw new ClassCastException();
        }
    }

    protected boolean getBooleanByParam(Map<String, Object> content, String key, boolean defaultValue) {
        Object obj = content.get(key);
        if (obj == null) {
            return defaultValue;
        } else if (obj instanceof Boolean) {
            return (boolean) obj;
        } else if (obj instanceof String) {
            // Only "true" in any case yields true; "yes" or "1" yield false.
            return Boolean.parseBoolean(obj.toString());
        } else {
            throw new ClassCastException();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T[] getArrayByParam(Map<String, Object> content, String key, Type type) {
        Object obj = content.get(key);
        if (obj == null) {
            return null;
        } else if (obj instanceof String) {
            return (T[]) gson.fromJson(obj.toString(), type);
        } else if (obj instanceof List) {
            return (T[]) gson.fromJson(gson.toJson(obj), type);
        } else if (obj.getClass().isArray()) {
            return (T[]) gson.fromJson(gson.toJson(obj), type);
        } else {
            throw new ClassCastException();
        }
    }
}
