package com.my.xze.network.requests.bean;

/** The answer of a video link parse: data.linkurl is the address of the video itself. */
public class VideoParseInfoRsp {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String linkurl;

        public String getLinkurl() {
            return linkurl;
        }
    }
}
