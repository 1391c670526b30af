/*
 * Plain holder for a drawing tool card, built only through the one constructor, which sets every
 * field; the fields stay public and mutable afterwards.
 */
package com.my.xze.network.requests.bean;

/**
 * A tool card of the drawing page: its name and picture, the prompt and size it starts with,
 * whether it shows the tag, and the keyword and kind of templates it searches.
 */
public class FeatureItem {
    public String name;
    /**
     * imageRes is an Android resource id of the card's picture, not a file or an address.
     */
    public int imageRes;
    public String prompt;
    /**
     * resolution is the size text the tool starts with, and keyword with belongtype chooses which
     * templates the card searches.
     */
    public String resolution;
    public boolean showTag;
    public String keyword;
    public String belongtype;


    public FeatureItem(String name, int imageRes, String prompt, String resolution, boolean showTag, String keyword, String belongtype) {
        this.name = name;
        this.imageRes = imageRes;
        this.prompt = prompt;
        this.resolution = resolution;
        this.showTag = showTag;
        this.keyword = keyword;
        this.belongtype = belongtype;
    }
}
