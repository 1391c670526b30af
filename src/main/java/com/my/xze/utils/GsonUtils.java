/*
 * One Gson instance is shared by every conversion; Gson instances can be used from several
 * threads. buildGson exposes it to callers that need calls not wrapped here.
 */
package com.my.xze.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from the beans that the screens send and receive. An empty or null text gives null, and
 * so does a text that is no JSON object or array, such as a stored address; an object or array whose
 * fields don't fit the type still throws to the caller.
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
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Only a malformed text that looks like an object or array is rethrown. For example, a
            // plain word comes back as null, while a text cut off after its opening brace is
            // thrown to the caller.
            if (json.trim().startsWith("{") || json.trim().startsWith("[")) {
                throw e;
            }
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> type) {
        // TypeToken.getParameterized builds List<type> at run time, so the elements are real
        // instances of type instead of generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
