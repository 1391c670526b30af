/*
 * Read-only style from the dictionary except selected, the one field with a setter, which starts
 * false and lets a list mark the chosen style.
 */
package com.my.xze.network.requests.bean;

/** A poster style of the sample dictionary (1185 "AiCreationPoster"): id, title, picture. */
public class Style {
    private String styleId;
    private String title;
    private String url;
    private boolean selected;

    public String getStyleId() {
        return styleId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
