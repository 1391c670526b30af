/*
 * Read-only answer with an int code; each category keeps typeid and name as strings, reached
 * through getters.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Answer of the video template categories (ResourceHotType 1254): code 0 and the categories.
 */
public class VideoCategoryResponse {
    private int code;
    /**
     * Sits beside code at the top level, not inside a data object, and is null when absent.
     */
    private List<VideoCategoryType> types;

    public int getCode() {
        return code;
    }

    public List<VideoCategoryType> getTypes() {
        return types;
    }

    /**
     * A category: its id for the template list and its name.
     */
    public static class VideoCategoryType {
        private String typeid;
        private String name;

        public String getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }
    }
}
