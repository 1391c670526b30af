/*
 * Read-only answer: code and message as sent, and data wrapping the Record2 page in
 * BaseDataResultBean2; fields left out stay null or 0.
 */
package com.my.xze.network.requests.bean;

/**
 * The answer to 1031 for the picture works: one page of Record2.
 */
public class PhotoPageListRsp2 {
    private int code;
    private String message;
    private BaseDataResultBean2<Record2> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BaseDataResultBean2<Record2> getData() {
        return data;
    }
}
