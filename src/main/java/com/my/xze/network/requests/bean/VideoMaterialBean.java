/*
 * Serializable material record; server entries arrive parsed, while an album entry is built with
 * setters, localUrl first and videoUrl once it is uploaded.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/** A video material: one of the server's (id, title) or an album video (local path, then its uploaded url). */
public class VideoMaterialBean implements Serializable {
    private int id;
    /**
     * title has no setter, so only parsing fills it, and an entry built in code has a null title.
     */
    private String title;
    private String videoName;
    private String localUrl;
    /**
     * While only localUrl is set, the album video has no uploaded url yet.
     */
    private String videoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
