/*
 * getChatInfo just returns data; msg and message are separate fields, and each may be set or null.
 */
package com.my.xze.network.requests.bean;

/**
 * One streamed chunk whose text is a plain string: {code, msg, data}.
 */
public class StreamChatStrInfo {
    public int code;
    public String msg;
    public String message;
    public String data;

    public String getChatInfo() {
        return data;
    }
}
