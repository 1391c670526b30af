/*
 * Read-only record of a subtitle-removal task; isNotGenerating lets a caller tell a pending task
 * from one that has finished or failed.
 */
package com.my.xze.network.requests.bean;

/**
 * One subtitle-removal task of the account (1066): the video sent, its state and, once done, the
 * video without subtitles. status 0 waits, 1 runs, 2 is done; any other value has failed.
 */
public class WorkVideoRemoveSubtitlesBean {
    private String id;
    private int status;
    private String videourl;
    private String result;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getResult() {
        return result;
    }

    /** True while the task waits or runs (it has neither finished nor failed). */
    public boolean isNotGenerating() {
        // Example: status 0 or 1 gives true; 2 and every failure value give false, so a false
        // result alone does not mean the task succeeded.
        return status == 0 || status == 1;
    }
}
