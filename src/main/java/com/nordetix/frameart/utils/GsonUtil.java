/*
 * Converts objects to JSON text and back through one shared Gson instance; jsonToBean returns
 * Object, so callers cast.
 */
package com.nordetix.frameart.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object jsonToBean(String json, Class<?> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
