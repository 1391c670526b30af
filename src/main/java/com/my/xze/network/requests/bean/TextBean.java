/*
 * Serializable so a whole item, together with its paired mTextBean, can go into a Bundle; the
 * constructors chain down to (id, title), and each one sets only the fields its list uses, leaving
 * the rest 0, null or false.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * A choosable item of the lists the screens build (a tab, menu entry, style, tone, ratio or
 * duration): its id and title, whether it is chosen, its picture, and what some lists add: a
 * style id, a second text, a size (resolution) with its width-to-height ratio, a background, and
 * the item shown paired under it (mTextBean).
 */
public class TextBean implements Serializable {
    public int id;
    public String title;
    public boolean selected;
    public int imgId;
    public String imgUrl;
    public int bgId;
    public String styleId;
    public String desc;
    public String resolution;
    public float ratio;
    public TextBean mTextBean;

    /**
     * Leaves every field at its default, for a caller that fills the public fields itself.
     */
    public TextBean() {
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(int id, String title, int imgId) {
        // Every form that takes a picture comes through here, so imgId is set after id and title.
        this(id, title);
        this.imgId = imgId;
    }

    /** A tone: its icon and its background. */
    public TextBean(int id, String title, int imgId, int bgId) {
        this(id, title, imgId);
        this.bgId = bgId;
    }

    /** A video ratio: width / height and the size it is made at ("720x1280"). */
    public TextBean(int id, String title, int imgId, float ratio, String resolution) {
        // ratio is width over height, so a 720x1280 size goes with 720 / 1280 = 0.5625.
        this(id, title, imgId);
        this.ratio = ratio;
        this.resolution = resolution;
    }

    /** A tool or model of a menu: its title, the line shown under it and its icon. */
    public TextBean(int id, String title, String desc, int imgId) {
        this(id, title, imgId);
        this.desc = desc;
    }

    /** A drawing style with its id for the server and the style shown paired under it. */
    public TextBean(int id, String styleId, String title, int imgId, TextBean mTextBean) {
        this(id, title, imgId);
        this.styleId = styleId;
        this.mTextBean = mTextBean;
    }

    /**
     * The five-argument style form plus selected, so a style can start out chosen.
     */
    public TextBean(int id, String styleId, String title, int imgId, boolean selected, TextBean mTextBean) {
        this(id, styleId, title, imgId, mTextBean);
        this.selected = selected;
    }

    /** An ID-photo kind: its size and what it is used for. */
    public TextBean(int id, String title, String resolution, String desc) {
        // Does not go through the picture forms, so imgId stays 0.
        this(id, title);
        this.resolution = resolution;
        this.desc = desc;
    }

    /** A menu entry: title, second text, id and icon. */
    public TextBean(String title, String desc, int id, int imgId) {
        // Sets the same fields as (id, title, desc, imgId); only the argument order differs.
        this(id, title, imgId);
        this.desc = desc;
    }

    /**
     * imgId stays 0 here too, so such an item has no picture id.
     */
    public TextBean(String title, int id, boolean selected) {
        this(id, title);
        this.selected = selected;
    }
}
