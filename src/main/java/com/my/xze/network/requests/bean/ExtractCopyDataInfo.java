/*
 * Maps a parsed share link; callers branch on data.type and read playAddr with size for a video or
 * pics for a picture set, the other fields staying null.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Answer of the video-link parse (removeWatermarkV2): what the link holds.
 */
public class ExtractCopyDataInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * type 1 is a video (playAddr, size in MB), type 2 a picture set (pics).
     */
    public static class DataBean {
        private int type;
        private String playAddr;
        /**
         * size is text in MB as the server sends it, so it is parsed before any comparison.
         */
        private String size;
        private List<String> pics;

        public int getType() {
            return type;
        }

        public String getPlayAddr() {
            return playAddr;
        }

        public String getSize() {
            return size;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
