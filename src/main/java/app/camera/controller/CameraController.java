package app.camera.controller;

import android.graphics.Rect;

/** A camera the camera prompter drives: start, switch, torch, zoom, focus and the frames it delivers. */
public interface CameraController {
    void startCamera();

    void release();

    void switchCamera();

    void setUseFrontCamera(boolean value);

    boolean isUseFrontCamera();

    void setTorch(boolean isTorchOn);

    boolean isFlashUnavailable(boolean isFrontCamera);

    void zoomIn();

    void zoomOut();

    void setFocusRegion(Rect focusRegion);

    Rect calculateFocusRect(float x, float y, int viewWidth, int viewHeight, int size);

    boolean isTapToFocusSupported();

    void setAnalyzer(Analyzer analyzer);

    void setFrameListener(ToastHelper frameListener);

    void setCallback(Callback callback);

    int getOrientation();

    int getOutputWidth();

    int getOutputHeight();
}
