/*
 * Plain mutable holder for one material of the local library. An entry with id -99 stands for the
 * add button rather than a material, so its path and addresses are not those of any file.
 */
package com.my.xze.network.requests.bean;

/**
 * A material (picture or video) of the local library: its id (-99 marks the add button), title,
 * local file and, once uploaded, its video and cover addresses.
 */
public class DBMaterialBean {
    private int id;
    private String title;
    /**
     * localPath is the file on the device; videourl and corverurl stay null until they are set
     * after the upload.
     */
    private String localPath;
    private String videourl;
    /**
     * corverurl is the cover address of the uploaded material.
     */
    private String corverurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCorverurl() {
        return corverurl;
    }

    public void setCorverurl(String corverurl) {
        this.corverurl = corverurl;
    }
}
