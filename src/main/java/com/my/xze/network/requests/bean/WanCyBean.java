package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the creative-idea lists (AiCreation 1257): the ideas of one page.
 */
public class WanCyBean {
    public String code;
    public List<ItemChuangyiList> data;

    public List<ItemChuangyiList> getData() {
        return data;
    }

    /** One creative idea: its prompt, cover, result picture and type. */
    public static class ItemChuangyiList implements Serializable {
        public String id;
        public String name;
        public String prompt;
        public String coverurl;
        public String resulturl;
        public String typeid;
        public String belongtype;
    }
}
