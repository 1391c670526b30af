/*
 * Read-only error shape; data and its results may each be null, so a caller reading the first
 * result must check both and the list's size.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * A stream's closing error in the non-stream shape: {code, message, data{results}}.
 */
public class StreamChatErrInfo {
    /**
     * An int here, unlike the string code of StreamChatInfo.
     */
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
