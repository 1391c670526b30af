/*
 * Describes one task of the works list, and is Serializable so a whole task can be put into a
 * Bundle or an Intent. Two checks read its status: isNotGenerating is true for 2 and 3, and
 * isError is true for any value other than 1, 2 and 3. taskName is the only field with a setter,
 * so it is the one value a caller can change after parsing.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One task of the account's works list (1031), as the works screens read it: status 1 is done,
 * 2 and 3 are still generating, any other value failed.
 */
public class WorkTaskBean3 implements Serializable {
    private String id;
    private String taskName;
    private String fcode;
    private int status;
    private String result;
    private String coverUrl;
    private String serverPath;
    private String message;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getFcode() {
        return fcode;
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

    public String getServerPath() {
        return serverPath;
    }

    public String getMessage() {
        return message;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** True while the task is still generating (status 2 or 3). */
    public boolean isNotGenerating() {
        // Example: status 2 or 3 gives true, while status 1 or 0 gives false.
        return status == 2 || status == 3;
    }

    /** True when the task ended without a result: neither done (1) nor generating. */
    public boolean isError() {
        // Example: status 0 or 4 gives true; 1, 2 and 3 give false, because isNotGenerating
        // already covers 2 and 3.
        return status != 1 && !isNotGenerating();
    }
}
