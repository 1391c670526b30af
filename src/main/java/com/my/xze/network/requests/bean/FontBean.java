/*
 * Read-only font entry from the server; fontUrl is where its file is, and fontCode is carried as
 * the server sent it.
 */
package com.my.xze.network.requests.bean;

/**
 * A subtitle font: its name and where its file is.
 */
public class FontBean {
    private String name;
    private String fontUrl;
    private String fontCode;

    public String getName() {
        return name;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public String getFontCode() {
        return fontCode;
    }
}
