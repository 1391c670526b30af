package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * An audio file: where it is, its title and size, and its length.
 */
public class Mp3Info implements Serializable {
    public String fileName;
    public String url;
    public String title;
    public long duration;
    public long fileSize;
}
