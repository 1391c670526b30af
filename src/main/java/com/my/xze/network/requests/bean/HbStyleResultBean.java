/*
 * Reads only data.styles from the poster style answer; status is not mapped, so success cannot be
 * checked through this class.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/** The poster styles: {status, data{styles[]}}. */
public class HbStyleResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Style> styles;

        public List<Style> getStyles() {
            return styles;
        }
    }
}
