/*
 * Describes a local audio or document file for lists. Most fields can be set one by one, but
 * artist and createTime have only getters, so code outside the class cannot set them.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * An audio (or document) file: where it is, its name, title and artist, when it was made, its size
 * text and its length in ms.
 */
public class Mp3Info implements Serializable {
    private String fileName;
    private String url;
    private String title;
    private String artist;
    private String createTime;
    /**
     * fileSize is display text, not a byte count, so it cannot be summed without parsing.
     */
    private String fileSize;
    /**
     * duration is in milliseconds, so 90000 is a minute and a half; it is 0 until set.
     */
    private long duration;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
