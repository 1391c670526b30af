/*
 * Read-only template kind; typeid identifies the kind to the server and belongtype the tool family
 * it belongs to, both kept as text.
 */
package com.my.xze.network.requests.bean;

/** A template kind of the creative tools (AiCreationType, 1256): name, typeid, belongtype. */
public class HbType {
    private String name;
    private String typeid;
    private String belongtype;

    public String getName() {
        return name;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getBelongtype() {
        return belongtype;
    }
}
