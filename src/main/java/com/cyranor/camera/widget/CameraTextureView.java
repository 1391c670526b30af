/*
 * Feeds every touch to a GestureDetector: taps and double taps go to the GestureListener, and
 * vertical drags go to the SwipeListener. The swiping flag ties a drag to its end or cancel.
 * onMeasure shrinks the view to the ratio set by setAspectRatio.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

/** The camera preview: keeps the aspect ratio it is given and reports taps, double taps and vertical swipes. */
public class CameraTextureView extends TextureView {

    public interface SwipeListener {
        void onSwipeUp(boolean startInLeft, float distance);

        void onSwipeDown(boolean startInLeft, float distance);

        void onSwipeEnd();

        void onSwipeCancel();
    }

    public interface GestureListener {
        void onDoubleTap(float x, float y);

        void onSingleTap(float x, float y);
    }

    private SwipeListener swipeListener;
    private GestureListener gestureListener;
    private int ratioWidth;
    private int ratioHeight;
    private boolean swiping;

    private final GestureDetector detector;

    public CameraTextureView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap window passes, so a double tap never also
                // reports a single tap.
                if (gestureListener != null) gestureListener.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) gestureListener.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float dx, float dy) {
                // dx and dy are the step since the last scroll event; a step no more vertical than
                // horizontal is ignored, ties included.
                if (swipeListener == null || down == null || Math.abs(dy) <= Math.abs(dx)) return false;
                swiping = true;
                // Side and distance come from the first down, not the step. With width 1080, a
                // down at x 400 is on the left; a down at y 800 that is now at y 500 is an upward
                // swipe of 300.
                boolean startInLeft = down.getX() < getWidth() / 2f;
                float distance = down.getY() - e.getY();
                if (distance > 0) swipeListener.onSwipeUp(startInLeft, distance);
                else swipeListener.onSwipeDown(startInLeft, -distance);
                return true;
            }
        });
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /** The preview keeps width:height, as large as fits. */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Fits the ratio inside the spec: 1080x2000 at 3:4 gives 1080x1440, and 1080x1200 at
            // 3:4 gives 900x1200. Integer division rounds down.
            if (width * ratioHeight < height * ratioWidth) height = width * ratioHeight / ratioWidth;
            else width = height * ratioWidth / ratioHeight;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has already seen this event. UP ends a swipe and CANCEL cancels it, and the
        // flag clears so the next gesture starts fresh.
        if (swiping && swipeListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            swiping = false;
            if (action == MotionEvent.ACTION_UP) swipeListener.onSwipeEnd();
            else swipeListener.onSwipeCancel();
        }
        return handled || super.onTouchEvent(event);
    }
}
