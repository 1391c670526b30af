/*
 * Mutable holder with no constructor arguments, filled through its setters, so every field is
 * empty, 0 or false until set.
 */
package com.my.xze.network.requests.bean;

/**
 * One rewrite kind of the rewrite screen's row (e.g. 高原创): its label, the changeType it sends and
 * whether it is the one picked.
 */
public class OriginalExtraInfo {
    private String extraText;
    private int changeType;
    private boolean select;

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes only this entry, so keeping a single pick across the row is left to whoever calls
     * it.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
