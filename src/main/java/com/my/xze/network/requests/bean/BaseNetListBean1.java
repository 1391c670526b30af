/*
 * Generic envelope whose data is a list; it differs from BaseNetListBean2 only in typing data as
 * ArrayList, so callers get that concrete type without a cast.
 */
package com.my.xze.network.requests.bean;

import java.util.ArrayList;

/**
 * {code, message, data[]}: an envelope whose data is a list.
 */
public class BaseNetListBean1<T> {
    public String code;
    public String message;
    public ArrayList<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
