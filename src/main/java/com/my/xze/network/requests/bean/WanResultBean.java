/*
 * A result record with no setters; callers read only the picture address, through getPicUrl.
 */
package com.my.xze.network.requests.bean;

/** A submitted photo-play or poster task (13079 / 13080): its id and the picture it makes. */
public class WanResultBean {
    private String realId;
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
