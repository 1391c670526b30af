/*
 * Models one drawing tool's options as three lists: styles, picture sizes and sample texts. The
 * lists have getters only. The nested beans add setters and a selected flag, and ResolutionsBean
 * builds the width:height pixel string a drawing request uses.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * The settings of a drawing tool (GetSampleDict): its styles, the picture sizes it offers and
 * its sample texts.
 */
public class AICopyWritingStyleScaleExample {
    /**
     * With no setter or initial value, each list stays null until something fills the field, so
     * check before iterating.
     */
    private List<PaintingStyleBean> styles;
    private List<ResolutionsBean> resolutions;
    private List<TextSamplesBean> textSamples;

    public List<PaintingStyleBean> getStyles() {
        return styles;
    }

    public List<ResolutionsBean> getResolutions() {
        return resolutions;
    }

    public List<TextSamplesBean> getTextSamples() {
        return textSamples;
    }

    /**
     * A picture size: its id, name, icon, ratio ("9:16") and pixel size, and whether it is chosen.
     */
    public static class ResolutionsBean {
        private String id;
        private String name;
        private String icon;
        private String resolution;
        private String pixelW;
        private String pixelH;
        /**
         * Not part of the size itself. It is false until setSelected is called.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getPixelW() {
            return pixelW;
        }

        public void setPixelW(String pixelW) {
            this.pixelW = pixelW;
        }

        public String getPixelH() {
            return pixelH;
        }

        public void setPixelH(String pixelH) {
            this.pixelH = pixelH;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** The size as the drawing request takes it: "width:height" in pixels. */
        public String getPixel() {
            // pixelW "720" and pixelH "1280" give "720:1280". A missing value appears as the text
            // "null", as in "null:1280". resolution holds the ratio, while this returns pixels.
            return pixelW + ":" + pixelH;
        }
    }

    /**
     * A sample text and the ratio it suits.
     */
    public static class TextSamplesBean {
        private String name;
        private String desc;
        private String resolutionId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getResolutionId() {
            return resolutionId;
        }

        public void setResolutionId(String resolutionId) {
            this.resolutionId = resolutionId;
        }
    }
}
