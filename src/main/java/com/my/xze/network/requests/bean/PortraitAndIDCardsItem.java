/*
 * Middle level of a three-level tree: a PortraitAndIDCardsResult lists these items, and each item
 * lists PortraitAndIDCardsItemChild entries. All three levels carry the same flat string fields.
 * Being Serializable lets an item travel in an Intent or Bundle extra.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

public class PortraitAndIDCardsItem implements Serializable {
    private String cove_url;
    private String id;
    private String is_cat;
    /**
     * Serializing an item also serializes every child, so the List implementation stored here must
     * itself be Serializable, or writing the item fails at runtime.
     */
    private List<PortraitAndIDCardsItemChild> list;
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

    public List<PortraitAndIDCardsItemChild> getList() {
        return list;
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

    public void setList(List<PortraitAndIDCardsItemChild> list) {
        this.list = list;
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
