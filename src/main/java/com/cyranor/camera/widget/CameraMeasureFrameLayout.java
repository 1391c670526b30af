/*
 * A FrameLayout that reports every measure pass to one CameraMeasureListener; only the
 * two-argument constructor that XML inflation uses exists.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The camera preview's container: tells its listener the size it was measured to. */
public class CameraMeasureFrameLayout extends FrameLayout {
    private CameraMeasureListener measureListener;

    public CameraMeasureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(CameraMeasureListener listener) {
        this.measureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the measured sizes hold this pass's result; passes can
        // repeat, and the listener drops sizes it has already seen.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureListener != null) {
            measureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
