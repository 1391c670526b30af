/*
 * Inner data of TwRsp; a caller checks code and msg for a refusal before using realId.
 */
package com.my.xze.network.requests.bean;

/**
 * The submitted task: realId is its id; code and msg are set when the task was refused.
 */
public class TWData {
    private String realId;
    private String code;
    private String msg;

    public String getRealId() {
        return realId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
