/*
 * A one-shot pre-draw listener converts a screen touch point into the view's own coordinates and
 * pins the scale pivot there. It then animates the view from 0.1 scale and zero alpha to full size
 * over 500 ms.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

// Grows the view out of the given screen point once it has been laid out
class GoodMixedRevealPreDraw(
    private val view: View,
    private val touchX: Int,
    private val touchY: Int
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed first so the reveal runs once and not on every later frame.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val px = touchX - loc[0]
        val py = touchY - loc[1]
        view.pivotX = px.toFloat()
        view.pivotY = py.toFloat()
        view.scaleX = 0.1f
        view.scaleY = 0.1f
        view.alpha = 0f
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // Returning true lets this frame draw, already at the starting scale and alpha.
        return true
    }
}
