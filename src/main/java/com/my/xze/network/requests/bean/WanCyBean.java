/*
 * Page answer: code and msg at the top, and data holding total and one page of ItemChuangyiList.
 * Only the items are Serializable, so a single idea can be passed whole through a Bundle while the
 * page wrapper cannot.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the creative-idea lists (AiCreation 1257): one page of ideas and how many there are in all.
 */
public class WanCyBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One page: its ideas and the total count.
     */
    public static class DataBean {
        /**
         * The count across all pages, not the size of this list; with total 45 and 20 per page, 45
         * / 20 rounded up gives 3 pages.
         */
        private int total;
        /**
         * Null when the answer lacks it, so a reader checks it before adding to the shown list.
         */
        private List<ItemChuangyiList> list;

        public int getTotal() {
            return total;
        }

        public List<ItemChuangyiList> getList() {
            return list;
        }
    }

    /**
     * One creative idea: its prompt, cover, result picture and type.
     */
    public static class ItemChuangyiList implements Serializable {
        /**
         * Every field has a setter, so an idea can be built or changed in code as well as parsed.
         */
        private String id;
        private String name;
        private String prompt;
        private String coverurl;
        /**
         * resulturl and coverurl are separate strings, and either can be null on its own.
         */
        private String resulturl;
        private String typeid;
        private String belongtype;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public void setCoverurl(String coverurl) {
            this.coverurl = coverurl;
        }

        public String getResulturl() {
            return resulturl;
        }

        public void setResulturl(String resulturl) {
            this.resulturl = resulturl;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getBelongtype() {
            return belongtype;
        }

        public void setBelongtype(String belongtype) {
            this.belongtype = belongtype;
        }
    }
}
