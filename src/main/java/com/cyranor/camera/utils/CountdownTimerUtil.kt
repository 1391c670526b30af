/*
 * Wraps Android's CountDownTimer behind lambdas and keeps only one timer alive at a time.
 */
package com.cyranor.camera.utils

import android.os.CountDownTimer

/**
 * Counts totalTime down in interval steps on the main looper. onTick gets the time left as "mm:ss"
 * and in milliseconds; onFinish runs once when nothing is left. cancel and stop both end it without
 * onFinish.
 */
class CountdownTimerUtil(
    private val totalTime: Long,
    private val interval: Long,
    private val onTick: (String, Long) -> Unit,
    private val onFinish: () -> Unit
) {
    private var timer: CountDownTimer? = null

    fun start() {
        // Cancels any running timer first, so calling start again restarts the count rather than
        // running two timers.
        cancel()
        // A zero or negative total calls onFinish at once and synchronously, with no onTick.
        if (totalTime <= 0) {
            onFinish()
            return
        }
        timer = object : CountDownTimer(totalTime, interval) {
            override fun onTick(millisUntilFinished: Long) {
                this@CountdownTimerUtil.onTick(format(millisUntilFinished), millisUntilFinished)
            }

            override fun onFinish() {
                // Reports a final 00:00 before onFinish.
                this@CountdownTimerUtil.onTick(format(0), 0)
                this@CountdownTimerUtil.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    fun stop() = cancel()

    companion object {
        fun format(millis: Long): String {
            // Rounds up to whole seconds: 1500 ms gives 2 and "00:02", and 61001 ms gives 62 and
            // "01:02".
            val seconds = (millis + 999) / 1000
            return String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
