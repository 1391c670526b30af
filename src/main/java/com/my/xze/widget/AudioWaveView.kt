/*
 * Animates a centred bar waveform. A repeating animator runs updateWave and invalidate on every
 * update. updateWave sets per-bar targets and eases barLevels toward them, and onDraw draws those
 * levels. The bars follow setVolume only while calls keep arriving within 300 ms of each other;
 * otherwise they drift in a low random idle pattern.
 */
package com.my.xze.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin
import kotlin.random.Random

class AudioWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val barCount = 36
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Drawn heights as fractions of half the view height; barTargets holds where each bar is
     * heading.
     */
    private val barLevels = FloatArray(barCount) { 0f }
    private val barTargets = FloatArray(barCount) { 0f }

    private var targetVolume = 0f
    private var lastInputTime = 0L

    private val idleMin = 0.05f
    private val idleMax = 0.25f

    /**
     * A 16 ms infinitely repeating cycle gives one wave step per animation frame until stop
     * cancels it.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 16
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { updateWave(); invalidate() }
    }

    private fun updateIdleWave() {
        for (i in 0 until barCount) {
            // Each bar has an 8% chance per step of getting a new target in 0.05..0.25, so the
            // idle wave shifts gradually.
            if (Random.nextFloat() < 0.08f)
                barTargets[i] = idleMin + (idleMax - idleMin) *
                        Random.nextFloat()
        }
    }

    private fun updateAudioWave(volume: Float) {
        for (i in 0 until barCount) {
            // The jitter factor lies in 0.7..1.3, so volume 0.5 gives targets between 0.35 and
            // 0.65.
            val n = (Random.nextFloat() * 0.6f + 0.7f)
            barTargets[i] = volume * n
        }
    }

    private fun updateWave() {
        val now = System.currentTimeMillis()
        // No volume input for more than 300 ms: fall back to the idle wave
        if (now - lastInputTime > 300) {
            updateIdleWave()
        } else {
            updateAudioWave(targetVolume)
        }
        for (i in 0 until barCount) {
            // Each step closes a quarter of the gap: from 0 toward 0.8 the level goes 0.2, 0.35,
            // 0.46.
            barLevels[i] += (barTargets[i] - barLevels[i]) * 0.25f
        }
    }

    fun start() { if (!animator.isStarted) animator.start() }
    fun stop() { animator.cancel() }

    fun setVolume(volume: Float) {
        // The value is clamped to 0..1, and the timestamp keeps updateWave in audio mode for the
        // next 300 ms.
        targetVolume = volume.coerceIn(0f, 1f)
        lastInputTime = System.currentTimeMillis()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cy = height / 2f
        val maxHeight = height / 2f
        val spacing = width.toFloat() / barCount
        val baseStrokeWidth = spacing * 0.4f

        paint.alpha = 80
        paint.strokeWidth = dp(1f)
        canvas.drawLine(0f, cy, width.toFloat(), cy, paint)

        paint.alpha = 255
        for (i in 0 until barCount) {
            val pos = i / (barCount - 1).toFloat()
            // Half a sine across the bars is 0 at both end bars and about 1 in the middle, so the
            // bars taper toward the edges.
            val envelope = sin(pos * Math.PI).toFloat()

            val widthBoost = 0.6f + envelope * 0.4f
            paint.strokeWidth = baseStrokeWidth * widthBoost

            val h = barLevels[i] * envelope * maxHeight
            val x = i * spacing + spacing / 2f

            canvas.drawLine(x, cy - h, x, cy + h, paint)
        }
    }

    private fun dp(value: Float): Float {
        return value * resources.displayMetrics.density
    }
}
