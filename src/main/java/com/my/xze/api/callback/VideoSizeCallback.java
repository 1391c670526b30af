package com.my.xze.api.callback;

/** An ActionCallback that waits for a video's {width, height}. */
public interface VideoSizeCallback extends ActionCallback {
}
