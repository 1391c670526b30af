/*
 * Draws a TextView's text with an outline. onDraw first paints the text with strokePaint in stroke
 * style, then lets the superclass draw the normal fill on top, so the outline shows only around
 * the glyph edges. Stroke width scales with text size, and both setters invalidate the view so it
 * redraws.
 */
package com.telnelia.wzzyy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    private val strokePaint: Paint = Paint()
    private var strokeColor = Color.BLACK
    private var strokeScale = 0.1f

    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.textAlign = Paint.Align.LEFT
    }

    override fun onDraw(canvas: Canvas) {
        val currentTextColor = super.getCurrentTextColor()
        // For example, 40px text × 0.1 gives a 4px stroke. The stroke is centred on the glyph
        // path, so about half of it lies outside the letters.
        val strokeWidth = this.textSize * this.strokeScale
        // Skipped when the outline colour equals the text colour, because it would be invisible,
        // or when the scale gives zero or negative width.
        if (this.strokeColor != currentTextColor && strokeWidth > 0) {
            strokePaint.textSize = this.textSize
            strokePaint.typeface = this.typeface
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = this.strokeColor
            strokePaint.style = Paint.Style.STROKE
            // Placed at the left compound padding and the view's baseline, with the whole text
            // drawn as one run. It lines up with the fill for single-line, left-aligned text.
            canvas.drawText(this.text.toString(), this.compoundPaddingLeft.toFloat(), this.baseline.toFloat(), strokePaint)
        }
        super.onDraw(canvas)
    }

    fun setStrokeColor(color: Int) {
        this.strokeColor = color
        invalidate()
    }

    fun setStrokeScale(scale: Float) {
        this.strokeScale = scale
        invalidate()
    }
}
