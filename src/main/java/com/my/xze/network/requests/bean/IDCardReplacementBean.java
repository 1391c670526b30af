/*
 * Models a response made of a status code, a message and a list of categories. Each Category
 * repeats the Item fields and adds a list of Items, giving a two-level tree with categories at the
 * top and their items below. Every descriptive value, including numeric-looking ones such as id,
 * order_num and valid, is held as a String, so any numeric use needs parsing by the caller.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Neither this class nor its nested types implement Serializable or Parcelable, so instances
 * cannot be put into an Intent or Bundle as extras directly.
 */
public class IDCardReplacementBean {

    private String msg;
    private int code;
    /**
     * Null when never set, so callers should check for null before looping over it.
     */
    private List<Category> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Category> getData() {
        return data;
    }

    public void setData(List<Category> data) {
        this.data = data;
    }

    /**
     * Leaf entry of the tree. It has the same fields as Category but no nested list, so nesting
     * stops at two levels.
     */
    public static class Item {

        private String belong_type;
        private String cove_url;
        private String id;
        private String is_cat;
        private String name;
        /**
         * Held as text, so sorting on it directly is lexicographic: '10' sorts before '9'. Parse
         * it to a number for numeric ordering.
         */
        private String order_num;
        private String pid;
        private String template_id;
        private String valid;

        public String getBelong_type() {
            return belong_type;
        }

        public void setBelong_type(String belong_type) {
            this.belong_type = belong_type;
        }

        public String getCove_url() {
            return cove_url;
        }

        public void setCove_url(String cove_url) {
            this.cove_url = cove_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_cat() {
            return is_cat;
        }

        public void setIs_cat(String is_cat) {
            this.is_cat = is_cat;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }
    }

    /**
     * Top-level entry. Its fields match Item one for one, so code that reads only the shared
     * fields can handle both alike, though the two classes share no common type.
     */
    public static class Category {

        private String belong_type;
        private String cove_url;
        private String id;
        private String is_cat;
        private String name;
        private String order_num;
        private String pid;
        private String template_id;
        private String valid;
        /**
         * Child entries of this category. Null until set, so check before iterating.
         */
        private List<Item> list;

        public String getBelong_type() {
            return belong_type;
        }

        public void setBelong_type(String belong_type) {
            this.belong_type = belong_type;
        }

        public String getCove_url() {
            return cove_url;
        }

        public void setCove_url(String cove_url) {
            this.cove_url = cove_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_cat() {
            return is_cat;
        }

        public void setIs_cat(String is_cat) {
            this.is_cat = is_cat;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public String getValid() {
            return valid;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }
    }
}
