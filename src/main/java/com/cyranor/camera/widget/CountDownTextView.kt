/*
 * Holds at most one CountDownTimer: each start cancels the previous one, whose done is then never
 * called, and ticks come every second.
 */
package com.cyranor.camera.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows the seconds left before the prompter starts; onFinish runs at zero (at once for no time). */
class CountDownTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    fun startCountDown(millis: Long, done: () -> Unit) {
        cancelCountDown()
        // Calls done synchronously, before returning, and leaves no timer behind.
        if (millis <= 0) return done()
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) {
                // Rounds up to whole seconds, so 2,400 ms left shows 3.
                text = ((left + 999) / 1000).toString()
            }

            override fun onFinish() = done()
        }.start()
    }

    fun cancelCountDown() {
        timer?.cancel()
        timer = null
    }
}
