/*
 * Boxes live in view coordinates in the regions list. onDraw or refresh creates the first box once
 * the view has a size, touches move boxes or add new ones, and getSelectedRegions scales them to
 * the video's size when asked. A drag moves the box found on DOWN by the finger's step since the
 * last event, clamped so that the box stays inside the view.
 */
package com.my.xze.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame over the video in which the subtitle areas are marked: one box at the bottom to start with,
 * moved by dragging; in multi-region mode a touch outside the boxes adds one there. The boxes are
 * handed out in the video's pixels.
 */
public class SubtitleSelectorViewV2 extends View {
    private static final int MAX_REGIONS = 4;

    /**
     * Order matters: boxes are drawn in list order and a touch picks the last box that contains
     * it, so the box drawn on top is the one grabbed.
     */
    private final List<RectF> regions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean multiRegionMode;
    private RectF dragged;
    private float lastX, lastY;

    public SubtitleSelectorViewV2(Context context) {
        this(context, null);
    }

    public SubtitleSelectorViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    /** Puts the first box back at the bottom of the current size (after the view was resized). */
    public void refresh() {
        regions.clear();
        regions.add(defaultRegion(getWidth() / 2f, getHeight() * 0.8f));
        invalidate();
    }

    /** Leaving multi-region mode keeps only the first box. */
    public void setMultiRegionMode(boolean multiRegionMode) {
        this.multiRegionMode = multiRegionMode;
        while (!multiRegionMode && regions.size() > 1) {
            regions.remove(regions.size() - 1);
        }
        invalidate();
    }

    /** Each box as {x, y, width, height} in the pixels of a videoWidth x videoHeight video. */
    public List<float[]> getSelectedRegions(int videoWidth, int videoHeight) {
        List<float[]> result = new ArrayList<>();
        if (getWidth() == 0 || getHeight() == 0) {
            return result;
        }
        if (regions.isEmpty()) {
            // Builds the first box now if onDraw has not run yet, so a view that has a size always
            // returns at least one box.
            refresh();
        }
        float scaleX = videoWidth / (float) getWidth();
        // For a 500x280 view over a 1920x1080 video, x is scaled by 3.84, so a box whose left edge
        // is at 50 becomes 192.
        float scaleY = videoHeight / (float) getHeight();
        for (RectF r : regions) {
            result.add(new float[]{r.left * scaleX, r.top * scaleY, r.width() * scaleX, r.height() * scaleY});
        }
        return result;
    }

    private RectF defaultRegion(float centerX, float centerY) {
        float w = getWidth() * 0.8f, h = getHeight() * 0.12f;
        RectF r = new RectF(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
        // Shifts the box back inside the view: in a 1000x500 view, a box centred at (950, 480) is
        // 800x60 and spans 550 to 1350 across, so it moves 350 left and 10 up.
        r.offset(Math.max(0, -r.left) - Math.max(0, r.right - getWidth()), Math.max(0, -r.top) - Math.max(0, r.bottom - getHeight()));
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (regions.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            regions.add(defaultRegion(getWidth() / 2f, getHeight() * 0.8f));
        }
        for (RectF r : regions) {
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (RectF r : regions) {
                    if (r.contains(x, y)) {
                        dragged = r;
                    }
                }
                // In multi-region mode a touch on empty space adds a box centred there, up to four
                // in all, and drags it at once.
                if (dragged == null && multiRegionMode && regions.size() < MAX_REGIONS) {
                    dragged = defaultRegion(x, y);
                    regions.add(dragged);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The step is clamped so the box stops at the edges: with its left edge at 10,
                    // a 30 px step to the left moves it only 10.
                    float dx = Math.max(-dragged.left, Math.min(x - lastX, getWidth() - dragged.right));
                    float dy = Math.max(-dragged.top, Math.min(y - lastY, getHeight() - dragged.bottom));
                    dragged.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                // UP, CANCEL and any other action end the drag.
                dragged = null;
                return true;
        }
    }
}
