/*
 * Leaf level of the portrait and ID-card template tree. It holds the same string fields as its
 * parent item, but has no list of its own. It is Serializable so that a PortraitAndIDCardsItem
 * containing it can be serialized as a whole.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * All fields are plain strings, including id, order_num and is_cat. Any numeric or flag meaning
 * must be parsed by the caller.
 */
public class PortraitAndIDCardsItemChild implements Serializable {
    private String cove_url;
    private String id;
    private String is_cat;
    private String name;
    private String order_num;
    private String pid;
    private String template_id;

    public String getCove_url() {
        return cove_url;
    }

    public String getId() {
        return id;
    }

    public String getIs_cat() {
        return is_cat;
    }

    public String getName() {
        return name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getPid() {
        return pid;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setCove_url(String cove_url) {
        this.cove_url = cove_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_cat(String is_cat) {
        this.is_cat = is_cat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }
}
