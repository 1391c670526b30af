/*
 * Wraps one page of drawing templates together with a numeric status code and a message.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Answer of the drawing template lists (AiMultipleCreation 1259): one page of templates and
 * how many there are.
 */
public class AIDrawListRsp {
    /**
     * code is an int here, unlike the string codes of the other answers.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One page.
     */
    public static class DataBean {
        /**
         * list holds only this page, so list.size() can be below total. Comparing the two tells
         * whether more remain.
         */
        private int total;
        private List<AIDrawDataItem> list;

        public int getTotal() {
            return total;
        }

        public List<AIDrawDataItem> getList() {
            return list;
        }
    }
}
