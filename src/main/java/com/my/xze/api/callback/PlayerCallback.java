/*
 * Delivers player and list events, each with an empty default so an implementer overrides only
 * what it uses. Progress and seek report times as ints, and onResult carries an output path plus
 * whether that path is a saved one.
 */
package com.my.xze.api.callback;

public interface PlayerCallback {
    default void onProgress(int playTime) {}

    default void onResult(String outputPath, boolean isSavePath) {}
    
    default void onSeek(int progressMs) {}

    /** A list row's play button: isPlaying is true when that row was already playing. */
    default void onPlayClick(String url, boolean isPlaying) {}

    /** A sample's play button: status true starts it, false stops it. */
    default void onPlay(String url, boolean status) {}

    default void onSelectionChanged(int position) {}

    default void onUseItem(int position) {}
}
