/*
 * Two lists of the same nested bean, read through getters; selected and required are the only
 * fields with setters, so a screen can mark entries after parsing.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * The video effect kinds of the sample dictionary (1185 "videoVfxTypePro"): the special effects
 * (one is picked) and the adjustments (codes are bit flags, added up into "sn").
 */
public class VideoVfxTypeBeans {
    private List<VideoVfxTypeBean> specialEffect;
    private List<VideoVfxTypeBean> regulateList;

    public List<VideoVfxTypeBean> getSpecialEffect() {
        return specialEffect;
    }

    public List<VideoVfxTypeBean> getRegulateList() {
        return regulateList;
    }

    /** One effect kind: its name and its sample video. */
    public static class VideoVfxTypeBean {
        private String name;
        private String video;
        /**
         * A string, so it must be parsed to a number before adding; picking codes "1" and "4"
         * gives sn 5, and each flag must be added only once.
         */
        private String code;
        private String desc;
        /**
         * selected and required both start false and change only through their setters.
         */
        private boolean selected;
        private boolean required;

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public String getName() {
            return name;
        }

        public String getVideo() {
            return video;
        }
    }
}
