/*
 * Read-only style with no constructor arguments or setters, so parsing fills it; the three colours
 * stay strings that a caller must turn into colour values.
 */
package com.my.xze.network.requests.bean;

/**
 * A subtitle text style: its preview icon, text, outline and highlight colours and the outline width.
 */
public class SubTitlesStyle {
    private String icon;
    private String fontColor;
    private String strokeColor;
    /**
     * A float, so a missing width reads as 0.
     */
    private float strokeWidth;
    private String highlightingColor;

    public String getIcon() {
        return icon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getHighlightingColor() {
        return highlightingColor;
    }
}
