/*
 * Reads only the status of an answer and skips any data, for callers that need to know whether a
 * v9 call worked and, if not, why.
 */
package com.my.xze.network.requests.bean;

/**
 * The v9 task and tool APIs' status: code "0" is success, anything else carries msg.
 */
public class CheckRsp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
