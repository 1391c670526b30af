/*
 * Maps the dictionary answer of both drawing style lists into one shape; styles is null when the
 * answer lacks it.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * The drawing styles (GetSampleDict txtImgStyle / txImg2ImgStyle).
 */
public class ImgStyleBeanInfo {
    private List<stylesInfo> styles;

    public List<stylesInfo> getStyles() {
        return styles;
    }

    /**
     * A style: its id for the server, name and sample picture.
     */
    public static class stylesInfo {
        /**
         * styleId is kept as text and sent back unchanged; title and url only describe the style.
         */
        private String styleId;
        private String title;
        private String url;

        public String getStyleId() {
            return styleId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
