/*
 * Built in code with all four values at once; afterward only selected can change, while id, title
 * and imgUrl stay as given.
 */
package com.my.xze.network.requests.bean;

/**
 * A subtitle animation: its id, name, preview picture and whether it is chosen.
 */
public class SubTitlesAnimation {
    private int id;
    private boolean selected;
    private String title;
    private String imgUrl;


    public SubTitlesAnimation(int id, boolean selected, String title, String imgUrl) {
        this.id = id;
        this.selected = selected;
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this item, so keeping one animation chosen in a list is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
