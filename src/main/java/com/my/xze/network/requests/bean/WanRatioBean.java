/*
 * Holds one ratio option for a selection list: the constructor fixes the icon url, name and pixel
 * sizes, and after that selected is the only field that can change, through setSelected.
 */
package com.my.xze.network.requests.bean;

/**
 * A picture ratio to draw at: its icon, name, pixel width and height, an optional prompt, and whether it is chosen.
 */
public class WanRatioBean {
    private String url;
    private String name;
    /**
     * Width and height are kept as strings, so a caller that needs numbers must parse them.
     */
    private String pixelW;
    private String pixelH;
    /**
     * No constructor argument or setter fills prompt, so getPrompt returns null unless the field
     * is filled some other way.
     */
    private String prompt;
    private boolean selected;


    public WanRatioBean(String url, String name, String pixelW, String pixelH) {
        this.url = url;
        this.name = name;
        this.pixelW = pixelW;
        this.pixelH = pixelH;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPixelW() {
        return pixelW;
    }

    public String getPixelH() {
        return pixelH;
    }

    public String getPrompt() {
        return prompt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
