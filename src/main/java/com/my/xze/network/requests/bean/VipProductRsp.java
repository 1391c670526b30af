/*
 * Read-only answer; code and msg are strings, and data is a list of VipProducts that is null when
 * the answer lacks it.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Answer of GetProductInfo (10201): the products on sale.
 */
public class VipProductRsp {
    private String code;
    private String msg;
    private List<VipProducts> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<VipProducts> getData() {
        return data;
    }
}
