/*
 * A SurfaceView that registers itself as its own holder's callback, so the surface lifecycle
 * drives the camera: creation attaches the display and starts the preview, destruction stops it.
 * The camera is supplied and opened by the caller, and it is never released here.
 */
package com.my.xze.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows what the camera sees: the preview starts when the surface is ready and stops with it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Owned by the caller, which must keep it open while this view is on screen.
     */
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Registering in the constructor means surfaceCreated fires as soon as the view is
        // attached and its surface exists.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera methods throw RuntimeException once the camera has been released, so such
        // failures are only printed and the view stays up with no preview.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing: size or format changes do not restart the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping a preview that is already stopped, or a released camera, throws
        // RuntimeException, which is only printed.
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
