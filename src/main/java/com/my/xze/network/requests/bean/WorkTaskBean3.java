package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One task of the account's works list (getTaskPage, 1031): its id and name, its state, the
 * finished work's address and cover, and the server's message when it failed. status 0 waits,
 * 1 runs, 2 is done; any other value has failed.
 */
public class WorkTaskBean3 implements Serializable {
    private String id;
    private String taskName;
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

    /** True while the task waits or runs. */
    public boolean isNotGenerating() {
        return status == 0 || status == 1;
    }

    public boolean isError() {
        return !isNotGenerating() && status != 2;
    }
}
