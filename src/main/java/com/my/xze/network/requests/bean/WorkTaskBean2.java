/*
 * Holds a task state whose data field is JSON text, and turns it into a WorkTaskBean.
 */
package com.my.xze.network.requests.bean;

import com.my.xze.utils.GsonUtils;

/** The same task state with its files as a JSON string in data. */
public class WorkTaskBean2 {
    private int code;
    private String message;
    private String data;

    public WorkTaskBean toWorkTaskBean() {
        // Code and message carry over unchanged, and the data text is parsed into
        // WorkTaskBean.Data by GsonUtils.
        return new WorkTaskBean(code, message, GsonUtils.jsonToBean(data, WorkTaskBean.Data.class));
    }
}
