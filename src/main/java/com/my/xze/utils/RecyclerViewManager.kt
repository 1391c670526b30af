/*
 * Scrolls a RecyclerView with a LinearLayoutManager to a position, either centering the item at
 * once or smooth-scrolling after the next layout with a chosen snap. Each helper defers its work,
 * by post or by a one-shot global layout listener, so item views and sizes exist when it measures
 * or scrolls. Other layout managers are skipped.
 */
package com.my.xze.utils

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.scrollToCenter(position: Int) {
    post {
        val lm = layoutManager as? LinearLayoutManager ?: return@post
        val itemView = lm.findViewByPosition(position)
        if (itemView != null) {
            // 已经可见，直接居中
            val offset = (width - itemView.width) / 2
            lm.scrollToPositionWithOffset(position, offset)
        } else {
            // 不可见，先跳到该位置，再居中
            lm.scrollToPosition(position)
            // Posting again lets the jump lay out the item before its width is read. If the item
            // is still missing, nothing more happens.
            post {
                val view = lm.findViewByPosition(position) ?: return@post
                val offset = (width - view.width) / 2
                lm.scrollToPositionWithOffset(position, offset)
            }
        }
    }
}

fun RecyclerView.smoothScrollToPositionWithSnap(position: Int, snapType: Int = LinearSmoothScroller.SNAP_TO_START) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed at once, so the scroll starts only on the first layout pass
            // after the call.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            val layoutManager = layoutManager as? LinearLayoutManager ?: return
            val smoothScroller = object : LinearSmoothScroller(context) {
                // The snap type applies only along the list's orientation; the other axis uses
                // SNAP_TO_ANY.
                override fun getHorizontalSnapPreference(): Int {
                    return if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                        snapType
                    } else {
                        LinearSmoothScroller.SNAP_TO_ANY
                    }
                }
                override fun getVerticalSnapPreference(): Int {
                    return if (layoutManager.orientation == RecyclerView.VERTICAL) {
                        snapType
                    } else {
                        LinearSmoothScroller.SNAP_TO_ANY
                    }
                }
            }
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        }
    })
}

/**
 * Behaves the same as smoothScrollToPositionWithSnap. A null or non-linear layout manager returns
 * without scrolling.
 */
fun RecyclerView.smoothScrollToPositionWithSnaps(position: Int, snapType: Int = LinearSmoothScroller.SNAP_TO_START) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            // 检查并转换 layoutManager 为 LinearLayoutManager
            val layoutManager = layoutManager ?: return
            if (layoutManager !is LinearLayoutManager) return
            val lm = layoutManager

            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getHorizontalSnapPreference(): Int {
                    return if (lm.orientation == RecyclerView.HORIZONTAL) snapType
                    else LinearSmoothScroller.SNAP_TO_ANY
                }

                override fun getVerticalSnapPreference(): Int {
                    return if (lm.orientation == RecyclerView.VERTICAL) snapType
                    else LinearSmoothScroller.SNAP_TO_ANY
                }
            }
            smoothScroller.targetPosition = position
            lm.startSmoothScroll(smoothScroller)
        }
    })
}
