/*
 * Wraps one Gson instance, built once in the static initializer and shared by every call, to parse
 * JSON into a Class or a generic Type and to write objects back as JSON.
 */
package com.dornemex.neighbour.improve.common.collection;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 快速转型
 */
public final class GsonUtils {

    private static final Gson gson;

    static {
        gson = new Gson();
    }

    private GsonUtils() { }

    public static <T> T fromJson(String result, Class<T> clazz)
            throws Exception {
        return gson.fromJson(result, clazz);
    }

    public static <T> T fromJson(String result, Type clazz)
            throws Exception {
        return gson.fromJson(result, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
