/*
 * Holds a status code and a list of name and typeid pairs.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

public class InspirationTypeResponse {
    /**
     * Fields are public as well as wrapped by getters and setters, so code may read or change them
     * either way. types stays null until assigned.
     */
    public int code;
    public List<InspirationTypeItem> types;

    public int getCode() {
        return code;
    }

    public List<InspirationTypeItem> getTypes() {
        return types;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTypes(List<InspirationTypeItem> types) {
        this.types = types;
    }

    public static final class InspirationTypeItem {
        public String name;
        public String typeid;

        public String getName() {
            return name;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }
    }
}
