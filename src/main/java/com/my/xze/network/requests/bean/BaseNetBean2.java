/*
 * Generic envelope of the user API; unlike BaseNetBean it has only msg for the server text and
 * gives code as the raw string, with no numeric form.
 */
package com.my.xze.network.requests.bean;

/**
 * {code, msg, data}: the user API's envelope with one object in data.
 */
public class BaseNetBean2<T> {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
