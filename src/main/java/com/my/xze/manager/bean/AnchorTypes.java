/*
 * Holder of the kinds reply, with getters only. An Item's type is a value that AnchorBean.getType
 * lists, comma-separated, for the voices of that kind.
 */
package com.my.xze.manager.bean;

import java.util.List;

/**
 * The kinds of dubbing voices (GetAnchorTypePlus 1242), shown as tabs.
 */
public class AnchorTypes {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * A kind: its name and the type its voices carry.
     */
    public static class Item {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
