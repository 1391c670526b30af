/*
 * Read-only kind of material, Serializable so it can be passed whole; id is kept as the server's
 * text.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * A kind of material: its id and name.
 */
public class MaterialTypeBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
