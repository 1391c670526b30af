/*
 * localPath has no setter, so only parsing fills it.
 */
package com.my.xze.network.requests.bean;

/**
 * A video background picked for a work: where its file is kept.
 */
public class VideoBackdropBean {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
