package app.camera.controller;

import android.graphics.SurfaceTexture;

/** Told when the camera's texture exists, so a renderer can take frames from it. */
public interface Callback {
    void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
}
