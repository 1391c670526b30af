/*
 * Wraps an answer of the task API around a payload of any type T, so one class reads every
 * command; callers check the string code, or its numeric form, before using data.
 */
package com.my.xze.network.requests.bean;

/**
 * The task API's envelope: {code, message, data}. code is a string ("0" or "200" on success).
 */
public class BaseNetBean<T> {
    public String code;
    public String message;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    /** The code as a number, -1 when it is missing or not a number. */
    public int getResultCode() {
        try {
            // parseInt throws NumberFormatException for a null code as well, so a missing code and
            // text such as "ok" both give -1, while "200" gives 200.
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The server's text, which some commands send as "msg". */
    public String getMessage() {
        return message != null ? message : msg;
    }

    public T getData() {
        return data;
    }
}
