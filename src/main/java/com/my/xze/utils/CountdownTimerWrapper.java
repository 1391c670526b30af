package com.my.xze.utils;

import android.os.CountDownTimer;

import debug.log.util.DebugLog;

/**
 * A count-down of a fixed length that ticks at a fixed interval (for example 10 s by 1 s) on the
 * main thread and tells a listener each tick and the end. Starting it again while it runs starts
 * it over; the tag names the count-down in the log.
 */
public class CountdownTimerWrapper {

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public CountdownTimerWrapper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void startTimer(CountdownListener listener, String tag) {
        if (timer != null) {
            timer.cancel();
        }
        DebugLog.debug("countdown " + tag + ": " + millisInFuture + " ms");
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                DebugLog.debug("countdown " + tag + " ended");
                listener.onCountdownEnd();
            }
        };
        timer.start();
    }

    public interface CountdownListener {
        void onCountdownEnd();

        void onProgress(long millisUntilFinished);
    }
}
