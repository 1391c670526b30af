/*
 * Three separate VideoMaterialBean lists read through getters; each is null, not empty, when the
 * answer omits it, so callers check before use.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/** The video materials (1093) the graphics remix may add: openings, endings, and the "follow me" endings. */
public class VideoMaterialResult {
    private List<VideoMaterialBean> start;
    private List<VideoMaterialBean> end;
    private List<VideoMaterialBean> attention;

    public List<VideoMaterialBean> getStart() {
        return start;
    }

    public List<VideoMaterialBean> getEnd() {
        return end;
    }

    public List<VideoMaterialBean> getAttention() {
        return attention;
    }
}
