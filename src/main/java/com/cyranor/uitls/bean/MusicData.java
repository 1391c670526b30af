/*
 * Immutable title-and-path pair, one per row that MusicPickerFragment reads from the audio
 * library.
 */
package com.cyranor.uitls.bean;

/** A piece of music from the device's library: its title and file. */
public class MusicData {
    private final String name;
    private final String path;

    public MusicData(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
