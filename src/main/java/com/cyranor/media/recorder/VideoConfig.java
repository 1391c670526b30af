/*
 * Immutable settings for one video stream, read by VideoRecorder when its first frame arrives. The
 * EGLContext is handed to EglContextHolder there, so the textures passed to pushFrame belong to
 * it.
 */
package com.cyranor.media.recorder;

import android.opengl.EGLContext;

/** The video stream of a recording: its file, size, bit rate and the GL context its frames come from. */
public class VideoConfig {
    private final String output;
    private final int width;
    private final int height;
    private final EGLContext eglContext;

    public VideoConfig(String output, int width, int height, EGLContext eglContext) {
        this.output = output;
        this.width = width;
        this.height = height;
        this.eglContext = eglContext;
    }

    public String getOutput() {
        return output;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        // Not stored per instance: every config reports the same RecorderController constant.
        return RecorderController.DEFAULT_BITRATE;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }
}
