/*
 * Both code and inblacklist are strings, so callers compare text such as "0" and "1"; data, or
 * inblacklist inside it, is null when absent.
 */
package com.my.xze.network.requests.bean;

/**
 * Answer of PromotionShowStatus (1208): code "0" and whether the account is on the blacklist
 * (inblacklist "1").
 */
public class PromotionShowStatusRsp {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inblacklist;

        public String getInblacklist() {
            return inblacklist;
        }
    }
}
