/*
 * Groups background tracks under one category name; Serializable like BgMusicItem, so a group
 * serializes together with its tracks.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the online background music, with its tracks.
 */
public class BgMusicItems implements Serializable {
    public String typename;
    public List<BgMusicItem> item;
}
