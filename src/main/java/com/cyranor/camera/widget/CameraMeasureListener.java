/*
 * Keeps the last size reported by its CameraMeasureFrameLayout and logs it, with the layout's id,
 * only when it changes.
 */
package com.cyranor.camera.widget;

import android.util.Log;

/** Notes the size the camera preview's container was given. */
public class CameraMeasureListener {
    private final CameraMeasureFrameLayout layout;
    private int width;
    private int height;

    public CameraMeasureListener(CameraMeasureFrameLayout layout) {
        this.layout = layout;
    }

    public void onMeasure(int width, int height) {
        // Both start at 0, so a first 0x0 measure is dropped without a log.
        if (width == this.width && height == this.height) return;
        this.width = width;
        this.height = height;
        Log.d("CameraMeasureListener", "preview container " + layout.getId() + ": " + width + "x" + height);
    }
}
