/*
 * A selectable film kind; movieType has no setter, so only selected changes once the object is
 * filled, letting a list toggle choices in place.
 */
package com.my.xze.network.requests.bean;

/**
 * A film kind to write about, and whether it is chosen.
 */
public class MovieTypeBean {
    private String movieType;
    private boolean selected;

    public String getMovieType() {
        return movieType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
