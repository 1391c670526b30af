/*
 * Scales and fades a view in from a given screen point: just before the first draw it moves the
 * pivot to that point, shrinks and hides the view, then animates it to full size.
 */
package com.my.xze.ui.dialog

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

class EmotionalPreDrawListener(
    private val view: View,
    private val startX: Int,
    private val startY: Int
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed first so this setup runs only once, not before every later frame.
        view.viewTreeObserver.removeOnPreDrawListener(this)

        val loc = IntArray(2)
        view.getLocationOnScreen(loc)

        // 以 (startX, startY) 在视图内的位置为中心放大进入
        val dx = startX - loc[0]
        val dy = startY - loc[1]

        // For example, startX 300 with the view's left edge at 100 gives pivotX 200.
        view.pivotX = dx.toFloat()
        view.pivotY = dy.toFloat()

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
