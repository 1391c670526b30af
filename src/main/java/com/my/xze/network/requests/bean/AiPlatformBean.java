/*
 * Describes one AI model platform: its name, code, icon address and hot count as parsed strings,
 * plus a selected flag.
 */
package com.my.xze.network.requests.bean;

/**
 * One AI model platform of the platform list (command 1018), with the selection state of the
 * platform picker.
 */
public class AiPlatformBean {

    private String plateName;
    private String plateCode;
    private String iconUrl;
    private String hotNum;
    /**
     * The only field with a setter, false until setSelected. One list of beans therefore holds
     * both the parsed data and the current choice.
     */
    private boolean selected;

    public String getPlateName() {
        return plateName;
    }

    public String getPlateCode() {
        return plateCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHotNum() {
        return hotNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
