package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * A choosable text item (a style, tone, ratio or option) with its id, title and whether it is chosen.
 */
public class TextBean implements Serializable {
    public int id;
    public String title;
    public boolean selected;
    public int imgId;
    public String resolution;
    public String styleId;
}
