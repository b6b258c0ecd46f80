package com.dornemex.neighbour.improve.common.network;

import com.google.gson.Gson;

/**
 * Description: gson 转换
 */

public class GsonHelper {
    /**
     * A shared instance with default settings, without the null-string adapter used by the
     * Retrofit converters.
     */
    public static Gson gson;

    static {
        gson = new Gson();
    }

    /**
     * json 转 java 对象(JavaBean)
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
