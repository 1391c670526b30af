/*
 * progress drives the red bar and marks hold cumulative segment ends. addProgress appends a mark
 * and moves the bar to it, reset clears both, and onDraw paints the bar and then each mark over
 * it.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The recording's progress bar (0 to 1 of the longest length), with a mark after each finished segment. */
public class RecordProgressView extends View {
    private final Paint barPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final List<Float> marks = new ArrayList<>();
    private float progress;

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(220, 40, 40));
        markPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** A segment of this share of the bar has ended: the bar grows by it and marks its end. */
    public void addProgress(float duration) {
        // Builds on the last mark, not on progress: after segments of 0.2 and 0.3 the marks are
        // 0.2 and 0.5.
        float end = (marks.isEmpty() ? 0f : marks.get(marks.size() - 1)) + duration;
        // Capped at 1 so marks stay within the view, just as setProgress clamps the bar.
        marks.add(Math.min(1f, end));
        setProgress(end);
    }

    public float getProgress() {
        return progress;
    }

    public void reset() {
        marks.clear();
        setProgress(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), barPaint);
        for (float mark : marks) {
            float x = getWidth() * mark;
            // A 2-pixel mark ends at x, so a mark at 1 stays inside the view.
            canvas.drawRect(x - 2, 0, x, getHeight(), markPaint);
        }
    }
}
