package com.my.xze.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from the beans that the screens send and receive. An empty or null text gives null.
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().create();

    public static Gson buildGson() {
        return GSON;
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> jsonToList(String json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
