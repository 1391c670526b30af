/*
 * Collects camera settings through a chainable builder into static fields, then starts
 * CameraPreviewActivity. The screen reads the settings back through the static getters and passes
 * its results to dispatchCapture. Because the fields are static, every builder writes the same
 * state, and a setting that is left unset keeps its value from the previous open.
 */
package core.camera.engine;

import android.app.Activity;
import android.content.Intent;

import core.camera.engine.model.AspectRatio;

/**
 * Opens the camera prompter (CameraPreviewActivity with CameraPreviewFragment) with its settings. The
 * settings and the capture listener last until the next preview is opened; the screen reads them.
 */
public class PreviewEngine {

    /** Told of each result: a picture (data 0) or the finished video (data 1) at path. */
    public interface CaptureListener {
        void onCapture(String path, int data);
    }

    /**
     * The defaults are 4:3, the back camera, no landmarks, no frame rate and no listener.
     */
    private static AspectRatio aspectRatio = AspectRatio.RATIO_4_3;
    private static boolean faceLandmarks;
    private static boolean frameRate;
    private static boolean backCamera = true;
    private static CaptureListener captureListener;

    private final Activity activity;

    private PreviewEngine(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new builder, but every builder writes the same static settings.
     */
    public static PreviewEngine from(Activity activity) {
        return new PreviewEngine(activity);
    }

    public PreviewEngine setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        return this;
    }

    public PreviewEngine showFaceLandmarks(boolean show) {
        faceLandmarks = show;
        return this;
    }

    public PreviewEngine showFrameRate(boolean show) {
        frameRate = show;
        return this;
    }

    public PreviewEngine useBackCamera(boolean back) {
        backCamera = back;
        return this;
    }

    public PreviewEngine setCaptureListener(CaptureListener listener) {
        captureListener = listener;
        return this;
    }

    /** Opens the camera screen with the script of this id over it (-1: none). */
    public void startPreview(long id) {
        // Only the script id goes into the intent, as a long under "id". The other settings reach
        // the screen through the static fields.
        activity.startActivity(new Intent(activity, CameraPreviewActivity.class).putExtra("id", id));
    }

    public static AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public static boolean isFaceLandmarksShown() {
        return faceLandmarks;
    }

    public static boolean isFrameRateShown() {
        return frameRate;
    }

    public static boolean isBackCamera() {
        return backCamera;
    }

    /** Hands a result to the listener that opened the screen, if any. */
    public static void dispatchCapture(String path, int data) {
        // With no listener set, results are dropped.
        if (captureListener != null) captureListener.onCapture(path, data);
    }
}
