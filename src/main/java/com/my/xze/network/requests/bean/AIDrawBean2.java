/*
 * Holds the text-to-image answer: a string status code, its message, and a data part with the
 * picture's results value and its ctag.
 */
package com.my.xze.network.requests.bean;

/**
 * Answer of the text-to-image request (supText2Image 14311): the picture and its mark tag.
 */
public class AIDrawBean2 {
    private String code;
    private String msg;
    private DataBean data;

    /**
     * code is a String here, so compare it with equals, not ==.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The picture address and its mark tag.
     */
    public static class DataBean {
        private String results;
        private String ctag;

        public String getResults() {
            return results;
        }

        public String getCtag() {
            return ctag;
        }
    }
}
