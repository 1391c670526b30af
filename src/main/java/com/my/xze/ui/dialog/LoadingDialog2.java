/*
 * Drives the percentage with a main-thread Handler. startFakeProgress sets the start value and
 * schedules fakeStep. fakeStep then adds one and reschedules itself while progress is below
 * FAKE_MAX. dismiss removes the pending step, so a dismissed dialog stops counting.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.app.R;
import com.my.xze.binding.LoadingDialogBinding;

/**
 * Loading dialog for AI generation, whose length is unknown: next to its text it counts a
 * percentage up on its own (one point every FAKE_STEP_MS, stopping at 99) until it is dismissed.
 */
public class LoadingDialog2 extends Dialog {

    static final long FAKE_STEP_MS = 300;
    static final int FAKE_MAX = 99;

    private final LoadingDialogBinding binding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;

    /**
     * Counting from 0 reaches 99 after 99 steps, about 29.7 seconds at 300 ms each. After that the
     * step stops rescheduling and the display stays at 99.
     */
    private final Runnable fakeStep = new Runnable() {
        @Override
        public void run() {
            if (progress < FAKE_MAX) {
                setProgress(progress + 1);
                handler.postDelayed(this, FAKE_STEP_MS);
            }
        }
    };

    public LoadingDialog2(Context context) {
        this(context, "");
    }

    public LoadingDialog2(Context context, String text) {
        super(context, R.style.DialogStyle);
        binding = LoadingDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.infoTv.setText(text);
    }

    /** Restarts the count from the given percentage. */
    public void startFakeProgress(int from) {
        // Any pending step is removed first, so calling this twice does not run two counters at
        // double speed.
        handler.removeCallbacks(fakeStep);
        setProgress(from);
        // The first increment comes one step after the start value is shown. A start of FAKE_MAX
        // or more is shown as it is and never moves.
        handler.postDelayed(fakeStep, FAKE_STEP_MS);
    }

    public void showDialogWithText(String text) {
        binding.infoTv.setText(text);
        show();
    }

    @Override
    public void dismiss() {
        // The count stops before the dialog closes, so no step updates the views afterwards.
        // progress keeps its value until the next startFakeProgress.
        handler.removeCallbacks(fakeStep);
        super.dismiss();
    }

    private void setProgress(int value) {
        progress = value;
        binding.progressTv.setText(value + "%");
    }
}
