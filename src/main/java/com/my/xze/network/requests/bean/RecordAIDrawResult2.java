/*
 * Wraps one page of image records: pageNo and pageSize describe the page, and results holds one
 * DataDTO per record. Every field is reached through plain getters and setters, with no logic
 * between them. Only part of DataDTO's fields have accessors.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

public class RecordAIDrawResult2 {
    /**
     * Plain ints, so an unset page number or size reads as 0 rather than null.
     */
    private int pageNo;
    private int pageSize;
    private List<DataDTO> results;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<DataDTO> getResults() {
        return results;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResults(List<DataDTO> results) {
        this.results = results;
    }

    /**
     * Static nested class, so it can be created without an outer RecordAIDrawResult2 instance. A
     * reflective mapper needs this to build list elements.
     */
    public static  class DataDTO {
        private int id;
        private int funcType;
        private String platform;
        private String modelCode;
        private String df;
        private String appid;
        private String ctag;
        private String resolution;
        private String picUrl;
        /**
         * The int fields isVip, downNum, isSave, shareNum and collectNum default to 0 when unset.
         * Like the other fields without getters, they cannot be read from outside this class.
         */
        private int isVip;
        private int downNum;
        private int isSave;
        private int shareNum;
        private String prompt;
        private String styles;
        private String tags;
        private String userId;
        private String taskId;
        private String failReason;
        private int collectNum;
        private String createTime;
        private String updateTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getCtag() {
            return ctag;
        }

        public int getFuncType() {
            return funcType;
        }

        public int getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getResolution() {
            return resolution;
        }

        public String getStyles() {
            return styles;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCtag(String ctag) {
            this.ctag = ctag;
        }

        public void setFuncType(int funcType) {
            this.funcType = funcType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setStyles(String styles) {
            this.styles = styles;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
