package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * {code, message, data[]}: an envelope whose data is a list.
 */
public class BaseNetListBean1<T> {
    public String code;
    public String message;
    public List<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
