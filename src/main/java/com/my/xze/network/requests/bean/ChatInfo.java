package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * A chat or task answer, {code, message, data}; data nests the generated results.
 */
public class ChatInfo {
    public int code;
    public String message;
    public ChatInfo data;
    public List<String> results;
    private List<String> illegalTexts;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }
}
