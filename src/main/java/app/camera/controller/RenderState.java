package app.camera.controller;

import app.camera.core.mode.CaptureMode;

/** What the camera screen is set to: capture mode, tap and count-down behaviour, brightness, fps label. */
public class RenderState {
    public CaptureMode captureMode = CaptureMode.VIDEO_MAX_S;
    public boolean isTapToRecord;
    public boolean isCountDownEnabled;
    public boolean isFullAlpha;
    /** Window brightness, 0 to 255, when isFullAlpha is off. */
    public int alpha = 200;
    public boolean isFpsVisible;
    public final Setting setting = new Setting();

    public static RenderState getDefault() {
        return new RenderState();
    }

    /** The switches the settings panel shows, as last set there. */
    public static class Setting {
        public boolean isFullAlpha;
        public boolean isAutoFocus = true;
        public boolean isHdr;
        public boolean isTapToRecord;
        public boolean isCountDown;
    }
}
