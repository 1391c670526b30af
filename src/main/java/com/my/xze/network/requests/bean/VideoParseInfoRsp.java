/*
 * Only data is read; any other field of the answer is dropped.
 */
package com.my.xze.network.requests.bean;

import com.google.gson.annotations.SerializedName;

/** The answer of a video link parse: data.playAddr is the address of the video itself. */
public class VideoParseInfoRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Maps the key playAddr onto linkurl, so getLinkurl returns playAddr's value.
         */
        @SerializedName("playAddr")
        private String linkurl;

        public String getLinkurl() {
            return linkurl;
        }
    }
}
