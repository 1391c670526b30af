package app.camera.controller;

import app.camera.core.mode.CaptureMode;
import app.camera.renderer.FrameData;
import app.camera.renderer.output.BitmapSink;

/** What the camera screen is set to: capture mode, tap and count-down behaviour, brightness, fps label, and the renderer's outputs. */
public class RenderState {
    public CaptureMode captureMode = CaptureMode.VIDEO_MAX_S;
    public boolean isTapToRecord;
    public boolean isCountDownEnabled;
    public boolean isFullAlpha;
    /** Window brightness, 0 to 255, when isFullAlpha is off. */
    public int alpha = 200;
    public boolean isFpsVisible;
    public final Setting setting = new Setting();
    /** The renderer's side: a still is asked for, where stills and drawn frames go. */
    public volatile boolean captureRequested;
    public BitmapSink bitmapSink;
    public FrameSink frameSink;

    public static RenderState getDefault() {
        return new RenderState();
    }

    public static RenderState create() {
        return new RenderState();
    }

    /** Takes each frame the renderer has drawn. */
    public interface FrameSink {
        void submit(FrameData frame);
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
