/*
 * The timer field doubles as the counting flag. start replaces any running timer and shows the
 * view, and both onFinish and cancelTimer clear the field and hide the view. cancel reports only
 * when a count was actually running.
 */
package com.cyranor.camera.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** Counts 3, 2, 1 over the preview, then tells its listener; cancelling tells it too. */
public class RecordCountDownView extends AppCompatTextView {

    public interface OnCountDownListener {
        void onCountDownFinish();

        void onCountDownCancel();
    }

    private static final long COUNT_MILLIS = 3000;

    private OnCountDownListener listener;
    private CountDownTimer timer;

    public RecordCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public boolean isCounting() {
        return timer != null;
    }

    public void start() {
        // A restart stops the old count without any cancel call to the listener.
        cancelTimer();
        setVisibility(View.VISIBLE);
        timer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up, so 2,999 ms left shows 3.
                setText(String.valueOf((left + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so isCounting is false inside
                // onCountDownFinish and start may be called from there.
                timer = null;
                setVisibility(View.GONE);
                if (listener != null) listener.onCountDownFinish();
            }
        }.start();
    }

    public void cancel() {
        if (cancelTimer() && listener != null) listener.onCountDownCancel();
    }

    private boolean cancelTimer() {
        if (timer == null) return false;
        timer.cancel();
        timer = null;
        setVisibility(View.GONE);
        return true;
    }
}
