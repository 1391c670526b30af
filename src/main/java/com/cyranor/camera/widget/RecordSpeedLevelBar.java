/*
 * One equal-width TextView is added per SPEEDS entry, in order, so child index and speed index
 * match, which highlight depends on. Clicks go through select, which highlights and then notifies;
 * the constructor's first highlight notifies no one.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The recording speeds to choose from (slowest to fastest); the chosen one is highlighted. */
public class RecordSpeedLevelBar extends LinearLayout {

    public static class SpeedInfo {
        private final String name;
        private final float speed;

        SpeedInfo(String name, float speed) {
            this.name = name;
            this.speed = speed;
        }

        public String getName() {
            return name;
        }

        public float getSpeed() {
            return speed;
        }
    }

    public interface OnSpeedChangedListener {
        void onSpeedChanged(SpeedInfo info);
    }

    private static final SpeedInfo[] SPEEDS = {new SpeedInfo("极慢", 1 / 3f), new SpeedInfo("慢", 0.5f),
            new SpeedInfo("标准", 1f), new SpeedInfo("快", 2f), new SpeedInfo("极快", 3f)};

    private OnSpeedChangedListener listener;

    public RecordSpeedLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (SpeedInfo info : SPEEDS) {
            TextView item = new TextView(context);
            item.setText(info.getName());
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> select(info));
            // Width 0 with weight 1 shares the bar's width equally.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Index 2 is the 1f entry, so normal speed starts highlighted.
        highlight(2);
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    private void select(SpeedInfo info) {
        // Compared by reference, which works because each click passes the very SpeedInfo held in
        // SPEEDS.
        for (int i = 0; i < SPEEDS.length; i++) if (SPEEDS[i] == info) highlight(i);
        // The listener is called even when that speed was already selected.
        if (listener != null) listener.onSpeedChanged(info);
    }

    private void highlight(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // Every other item is reset, so exactly one stays highlighted.
            item.setTextColor(i == index ? Color.BLACK : Color.WHITE);
            item.setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
        }
    }
}
