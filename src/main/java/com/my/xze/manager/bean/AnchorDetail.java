/*
 * Mirrors the server's voice record as two nested holders with getters only. Every class here is
 * Serializable because Anchor stores an AnchorDetail, and Java serialization throws
 * NotSerializableException on a field whose object can't be serialized. The sample list needs a
 * serializable concrete list for the same reason.
 */
package com.my.xze.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dubbing voice: who it is (anchor) and its emotion samples.
 */
public class AnchorDetail implements Serializable {
    private AnchorBean anchor;
    /**
     * Null or empty when the voice has no emotions; Anchor.isEmotion checks both cases.
     */
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    /**
     * The voice: id, name, character, icon, sample audio, language, the kinds it belongs to
     * (type, comma-separated), its price tiers and whether it is offered (vaild "1").
     */
    public static class AnchorBean implements Serializable {
        private String id;
        private String name;
        private String character;
        private String icon;
        private String url;
        private String lg;
        /**
         * Several kinds sit in one string, so a kind has to be looked for among the
         * comma-separated parts rather than compared with the whole string.
         */
        private String type;
        private String price;
        private String vaild;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCharacter() {
            return character;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getLg() {
            return lg;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getVaild() {
            return vaild;
        }
    }

    /**
     * An emotion sample: its style, degree and audio.
     */
    public static class SampleBean implements Serializable {
        private String style;
        private String degree;
        private String url;

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }

        public String getUrl() {
            return url;
        }
    }
}
