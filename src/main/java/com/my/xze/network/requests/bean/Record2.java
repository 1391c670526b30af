/*
 * Read-only task row filled by parsing, with getters only; status tells finished tasks apart from
 * ones still generating.
 */
package com.my.xze.network.requests.bean;

/**
 * One picture task of the works list (1031 with mergeTask): status 1 is done, 2 and 3 generating.
 */
public class Record2 {
    private String id;
    private String taskName;
    private String fcode;
    private String ctag;
    /**
     * Any value other than 1, 2 or 3, including 0 when the field is missing, is neither done nor
     * generating.
     */
    private int status;
    private String result;
    private String coverUrl;
    private String message;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getFcode() {
        return fcode;
    }

    public String getCtag() {
        return ctag;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getMessage() {
        return message;
    }
}
