package com.my.xze.network.requests.bean;

/** The video effect kinds of the sample dictionary (1185 "videoVfxTypePro"). */
public class VideoVfxTypeBeans {
}
