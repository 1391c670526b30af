/*
 * Keeps the focus box and a focusing flag as shared state. startFocus sets both, redraws, points
 * the camera's focus area at the touch and starts autofocus; the autofocus callback clears the
 * flag and tells the callers. Only hideFocusView or resetFocusView removes the box, so it stays
 * drawn after focusing until the caller does so.
 */
package com.my.xze.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import com.my.xze.api.callback.FocusCompleteCallback;
import com.my.xze.api.callback.FocusCompleteListener;

import java.util.Collections;

/**
 * The layer over the camera preview that focuses where the user touched: it draws the focus box
 * there while the camera focuses on that area, and tells the caller when focusing is done.
 */
public class OverCameraView extends View {

    /**
     * Side of the drawn box in view pixels.
     */
    private static final int BOX = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect focusRect;
    /**
     * Set by startFocus and cleared by the autofocus callback, a failure or resetFocusView;
     * callers can read it to skip a touch while focusing runs.
     */
    private boolean focusing;

    public OverCameraView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    /**
     * Sets the flag only; it neither draws nor changes the camera.
     */
    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
    }

    public boolean isFoucuing() {
        return focusing;
    }

    /** Focuses on the area around (x, y) of this view; listener hears when the camera is done. */
    public void startFocus(Camera camera, Camera.AutoFocusCallback callback, float x, float y, FocusCompleteListener listener) {
        focusing = true;
        // A box of BOX pixels centred on the touch: a touch at (300, 200) gives the rectangle
        // (240, 140, 360, 260). It is not clipped to the view.
        focusRect = new Rect((int) x - BOX / 2, (int) y - BOX / 2, (int) x + BOX / 2, (int) y + BOX / 2);
        invalidate();
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The size check keeps toCameraArea from dividing by a zero width or height before
            // layout. Without focus-area support the camera still autofocuses, just not on the
            // touch.
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // A single area with weight 1000, the top of the camera's 1–1000 weight range.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(toCameraArea(x, y), 1000)));
                camera.setParameters(parameters);
            }
            // The AutoFocusCallback is called first, then the completion listener; either may be
            // null.
            camera.autoFocus((success, focusedCamera) -> {
                // Only the flag is cleared here; the box stays visible.
                focusing = false;
                if (callback != null) {
                    callback.onAutoFocus(success, focusedCamera);
                }
                if (listener != null) {
                    listener.onFocusComplete();
                }
            });
        } catch (RuntimeException e) {
            // Any camera failure ends focusing at once and hides the box, and neither the callback
            // nor the listener is told.
            focusing = false;
            hideFocusView();
        }
    }

    public void startFocus(Camera camera, Camera.AutoFocusCallback callback, float x, float y, FocusCompleteCallback listener) {
        // The method reference dereferences listener at once, so this overload needs a non-null
        // listener.
        startFocus(camera, callback, x, y, (FocusCompleteListener) listener::onComplete);
    }

    /** Ends focusing and hides the box (CameraActivity3's name). */
    public void resetFocusView() {
        focusing = false;
        hideFocusView();
    }

    /** The same, under CameraActivity4's name. */
    public void finishFocus() {
        resetFocusView();
    }

    public void hideFocusView() {
        focusRect = null;
        invalidate();
    }

    /** The camera's focus coordinates (-1000..1000 on both axes) of a point of this view. */
    private Rect toCameraArea(float x, float y) {
        // Maps the view linearly onto -1000..1000: in a 1080×1920 view a touch at (540, 960) gives
        // a centre of (0, 0) and the area (-100, -100, 100, 100), while a touch at (0, 0) is
        // clamped to (-1000, -1000, -900, -900).
        int cx = (int) (x / getWidth() * 2000 - 1000);
        int cy = (int) (y / getHeight() * 2000 - 1000);
        // Half of the focus area's side in camera units, about a tenth of each axis.
        int half = 100;
        return new Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half),
                Math.min(1000, cx + half), Math.min(1000, cy + half));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
