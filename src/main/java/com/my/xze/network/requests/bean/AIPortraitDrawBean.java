/*
 * Maps the portrait tools' answer onto a string code, a message, and a data part holding the
 * picture and its tag.
 */
package com.my.xze.network.requests.bean;

/**
 * Answer of the portrait, wallpaper and face tools: code "0" is success, data holds the picture
 * (imgurl or results) and its mark tag (ctag).
 */
public class AIPortraitDrawBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The result picture and its mark tag.
     */
    public static class DataBean {
        /**
         * imgurl has no getter and is read as a public field. Which of imgurl or results carries
         * the picture depends on the tool, so readers check both.
         */
        public String imgurl;
        public String results;
        public String ctag;

        public String getResults() {
            return results;
        }

        public String getCtag() {
            return ctag;
        }
    }
}
