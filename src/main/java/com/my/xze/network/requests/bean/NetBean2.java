/*
 * Generic envelope read through getters only; T is fixed by the declared type, and any field the
 * answer lacks stays null or 0.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * {code, message, data[]}: an envelope whose data is a list.
 */
public class NetBean2<T> {
    public int code;
    public String message;
    public List<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
