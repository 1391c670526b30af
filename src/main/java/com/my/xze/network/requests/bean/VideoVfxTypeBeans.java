package com.my.xze.network.requests.bean;

/** The video effect kinds of the sample dictionary (1185 "videoVfxTypePro"). */
public class VideoVfxTypeBeans {

    /** One effect kind: its name and its sample video. */
    public static class VideoVfxTypeBean {
        private String name;
        private String video;

        public String getName() {
            return name;
        }

        public String getVideo() {
            return video;
        }
    }
}
