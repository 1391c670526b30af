/*
 * Carries one drawing template's id, name, prompt, cover and result addresses, and type fields,
 * all as read-only strings.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One drawing template of the AI creation lists: its prompt, cover, result picture and type.
 */
public class AIDrawDataItem implements Serializable {
    /**
     * The class is Serializable and every field is a String, so the whole item serializes with
     * Java serialization. No field has a setter.
     */
    private String id;
    private String name;
    private String prompt;
    private String coverurl;
    private String resulturl;
    private String typeid;
    private String belongtype;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public String getResulturl() {
        return resulturl;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getBelongtype() {
        return belongtype;
    }
}
