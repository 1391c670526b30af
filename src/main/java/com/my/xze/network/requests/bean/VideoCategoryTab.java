/*
 * Immutable tab: all three strings are final and set once by the constructor, with no setters, so
 * a changed title needs a new tab.
 */
package com.my.xze.network.requests.bean;

/**
 * A tab of the video page: the category's id, its name as the server gave it and the title shown.
 */
public class VideoCategoryTab {
    private final String typeId;
    private final String categoryName;
    /**
     * Kept apart from categoryName so the shown title can differ from the server's name.
     */
    private final String displayName;

    public VideoCategoryTab(String typeId, String categoryName, String displayName) {
        this.typeId = typeId;
        this.categoryName = categoryName;
        this.displayName = displayName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
