/*
 * Once the view is laid out, it grows from the touch point. The screen coordinates become a local
 * pivot, and the view then scales from 0.1 and fades in from zero to full over 500 ms with
 * deceleration.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

// Grows the view out of the given screen point once it has been laid out
class ScaleRevealPreDraw(
    private val view: View,
    private val touchX: Int,
    private val touchY: Int
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Unregistering here makes the listener fire only for the first frame.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        // Example: a touch at (540, 900) on a view whose top-left sits at (0, 200) on screen gives
        // pivot (540, 700).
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
        return true
    }
}
