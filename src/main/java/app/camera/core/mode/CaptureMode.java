package app.camera.core.mode;

/** What the shutter does: a picture, or a video of at most 15 s, 60 s or the longest length. */
public enum CaptureMode {
    PICTURE, VIDEO_15S, VIDEO_60S, VIDEO_MAX_S
}
