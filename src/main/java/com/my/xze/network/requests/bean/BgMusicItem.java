/*
 * Holds one online background track; it is Serializable, so a track can be passed or stored as a
 * whole Java object.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One online background track: its id, name, address, its price in points (score) and its size in MB.
 */
public class BgMusicItem implements Serializable {
    public String id;
    public String name;
    public String url;
    /**
     * Price and size stay text as the server sends them, so a caller parses them before comparing
     * or summing.
     */
    public String score;
    public String size;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getScore() {
        return score;
    }

    public String getSize() {
        return size;
    }
}
