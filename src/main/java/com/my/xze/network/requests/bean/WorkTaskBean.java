/*
 * Holds a task state as a code, a message and a nested Data with picture, audio and subtitle
 * addresses; the constructor lets WorkTaskBean2 build one from data it has parsed separately.
 */
package com.my.xze.network.requests.bean;

/** The state of a local-path video task (1028, type 2): code, message and the files it made. */
public class WorkTaskBean {
    private int code;
    private String message;
    private Data data;

    public WorkTaskBean(int code, String message, Data data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data has no setters, so the parse in WorkTaskBean2.toWorkTaskBean is what fills its fields.
     */
    public static class Data {
        private String picUrl;
        private String mp3Url;
        private String srtUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getMp3Url() {
            return mp3Url;
        }

        public String getSrtUrl() {
            return srtUrl;
        }
    }
}
