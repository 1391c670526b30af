package app.camera.controller;

import android.graphics.SurfaceTexture;

/** Told of each camera frame that arrived in the camera's texture (the name is the first commit's). */
public interface ToastHelper {
    void onFrameAvailable(SurfaceTexture surfaceTexture);
}
