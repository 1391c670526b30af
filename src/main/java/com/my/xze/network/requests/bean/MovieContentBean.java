/*
 * Mutable paragraph of a film text; content can be replaced, and edit starts false and changes
 * only through setEdit.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One paragraph of a film text, and whether the user has edited it.
 */
public class MovieContentBean implements Serializable {
    private String content;
    private boolean edit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
