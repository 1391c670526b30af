/*
 * Both methods have empty defaults, so an implementer overrides one method and a call to the other
 * does nothing.
 */
package com.my.xze.api.callback;

/**
 * The answer of a step that a screen waits on: the video's {width, height} once read, or the go-ahead
 * once the user may use a tool. Each caller overrides the one it waits for.
 */
public interface ActionCallback {
    default void onVideoSize(int[] size) {
    }

    default void onConfirm() {
    }
}
