/*
 * Maps this layout's width in pixels onto 0 to maxProgress seconds and places three children by
 * translation. The start handle's left edge, the end handle's right edge and the progress mark's
 * left edge each sit at the pixel of their second. A drag turns the finger's x back into a second
 * and clamps it against the other handle. It then re-places every child and forwards the raw
 * event, so the caller's listener already sees the new value.
 */
package com.normebex.audioclip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The audio clipper's range bar: a start and an end handle dragged along the width, which stands
 * for 0 to getMaxProgress() seconds, and a progress mark. Each handle's touches move it (the start
 * stays before the end), then go to the listener the caller set for that handle.
 */
public class ClipsFrameLayout extends FrameLayout {

    private final ImageView startHandle;
    private final ImageView endHandle;
    private final View progressMark;
    private int maxProgress;
    private int startClips;
    private int endClips;
    private int progress;
    private OnTouchListener startListener;
    private OnTouchListener endListener;

    public ClipsFrameLayout(Context context) {
        this(context, null);
    }

    public ClipsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mark is added first, so both handles are drawn above it.
        progressMark = new View(context);
        progressMark.setBackgroundColor(Color.RED);
        addView(progressMark, new LayoutParams(dp(2), LayoutParams.MATCH_PARENT, Gravity.START));
        startHandle = handle(context, R.drawable.ic_start_clips, true);
        endHandle = handle(context, R.drawable.ic_end_clips, false);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @SuppressLint("ClickableViewAccessibility")
    private ImageView handle(Context context, int drawable, boolean start) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        addView(view, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.START));
        // Holds the finger's offset inside the handle at touch-down, kept across the gesture so
        // the handle does not jump to bring its edge under the finger.
        float[] grab = new float[1];
        view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // For the end handle the offset is measured from its right edge, so each handle
                // tracks the edge that marks its second.
                grab[0] = event.getX() - (start ? 0 : v.getWidth());
            }
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                // v.getX() plus the event's x is the finger in this layout's coordinates, and
                // subtracting the grab gives the tracked edge. With a width of 600 and 60 seconds,
                // an edge at x 300 gives second 30.
                moveTo(start, secondsAt(v.getX() + event.getX() - grab[0]));
            }
            OnTouchListener listener = start ? startListener : endListener;
            if (listener != null) {
                listener.onTouch(v, event);
            }
            // Consuming every event keeps the whole gesture on this handle.
            return true;
        });
        return view;
    }

    /** The second that x (pixels from the left of this layout) stands for. */
    private int secondsAt(float x) {
        int width = getWidth();
        // Before layout, or with no length, every position reads as second 0.
        if (width <= 0 || maxProgress <= 0) {
            return 0;
        }
        return Math.round(Math.max(0f, Math.min(1f, x / width)) * maxProgress);
    }

    private void moveTo(boolean start, int seconds) {
        if (start) {
            // The start stays at least one second before the end, and the end stays at most
            // maxProgress. With maxProgress 0, both stay 0.
            startClips = Math.max(0, Math.min(seconds, endClips - 1));
        } else {
            endClips = Math.min(maxProgress, Math.max(seconds, startClips + 1));
        }
        place();
    }

    private float xOf(int seconds) {
        return maxProgress <= 0 ? 0 : (float) getWidth() * seconds / maxProgress;
    }

    private void place() {
        startHandle.setTranslationX(xOf(startClips));
        // Subtracting the handle's width puts its right edge, not its left, on the end second.
        endHandle.setTranslationX(xOf(endClips) - endHandle.getWidth());
        progressMark.setTranslationX(xOf(progress));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The translations depend on widths that are 0 until layout, so positions are recomputed
        // after each layout.
        place();
    }

    /** The whole length in seconds; the range starts out as all of it. */
    public void setMaxProgress(int max) {
        // A negative length becomes 0. The range and the progress are reset, so the length must be
        // set before the progress.
        maxProgress = Math.max(0, max);
        startClips = 0;
        endClips = maxProgress;
        progress = 0;
        place();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getStartClips() {
        return startClips;
    }

    public int getEndClips() {
        return endClips;
    }

    public void setProgress(int seconds) {
        progress = Math.max(0, Math.min(seconds, maxProgress));
        place();
    }

    public void setStartClipsTouchListener(OnTouchListener listener) {
        startListener = listener;
    }

    public void setEndClipsTouchListener(OnTouchListener listener) {
        endListener = listener;
    }
}
