/*
 * Maps chat and task answers recursively: the top level and its data share this class, so results
 * and illegalTexts can be read at either level.
 */
package com.my.xze.network.requests.bean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A chat or task answer, {code, message, data}; data nests the generated results (null when the
 * command answers a list there, as the dictionaries do).
 */
public class ChatInfo {
    public int code;
    public String message;
    /**
     * The adapter lets data hold an object or anything else: a list or a primitive there becomes
     * null instead of making Gson fail on the type mismatch.
     */
    @JsonAdapter(ObjectData.class)
    public ChatInfo data;
    public List<String> results;
    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    static class ObjectData implements JsonDeserializer<ChatInfo> {
        @Override
        public ChatInfo deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Only an object is handed back to Gson as ChatInfo; arrays, strings and JSON null all
            // give null.
            return json.isJsonObject() ? context.deserialize(json, ChatInfo.class) : null;
        }
    }
}
