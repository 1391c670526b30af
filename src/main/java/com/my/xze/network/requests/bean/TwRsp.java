/*
 * Two levels of code and msg: the outer pair for the answer as a whole, and data's pair, which is
 * set when the task was refused.
 */
package com.my.xze.network.requests.bean;

/**
 * A v9 task submission's answer: {code, msg, data{realId, code, msg}}.
 */
public class TwRsp {
    private String code;
    private String msg;
    private TWData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TWData getData() {
        return data;
    }
}
