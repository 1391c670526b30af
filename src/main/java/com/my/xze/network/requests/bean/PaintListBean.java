/*
 * Holds a status, a description text and a list of DataBean entries, each describing one picture
 * by id, URL, prompt, resolution, state and type.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested DataBean implements Serializable and this wrapper does not, so single entries
 * can go through Java serialization or Intent extras while the whole list object cannot.
 */
public class PaintListBean {
    private String              descinfo;
    private String              status;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public String getStatus() {
        return status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Its fields are Strings or an int, all serializable, so serializing a DataBean writes every
     * field.
     */
    public static class DataBean implements Serializable {

        private String ctag;
        private String id;
        /**
         * An int, unlike the String pic_url beside it, and 0 whenever it was never set.
         */
        private int    imagePath;
        private String pic_url;
        private String prompt;
        private String resolution;
        private String state;
        private String type_id;

        /**
         * Explicit no-argument constructor that leaves every field null or 0.
         */
        public DataBean() {
        }

        public String getCtag() {
            return ctag;
        }

        public String getId() {
            return id;
        }

        public int getImagePath() {
            return imagePath;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getResolution() {
            return resolution;
        }

        public String getState() {
            return state;
        }

        public String getType_id() {
            return type_id;
        }

        public void setCtag(String ctag) {
            this.ctag = ctag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImagePath(int imagePath) {
            this.imagePath = imagePath;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

    }
}
