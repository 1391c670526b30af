/*
 * Scrolls the view sideways on its own, one pixel per timer step, while touch gestures pause,
 * resume or toggle that motion. A Handler reposts a runnable every speed milliseconds, and each
 * run advances currentIndex and scrolls to it. Assigning isScrolled clears pending handler work
 * and schedules the runnable again. A drag pauses active scrolling, and 200 ms after the lift it
 * resumes unless a double tap intervened. A double tap toggles scrolling when isOpenScroll is set.
 */
package com.cyranor.camera.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.cyranor.camera.utils.loge
import kotlin.math.abs

class AutoHScrollView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalScrollView(context, attrs, defStyle) {
    private var isOpenScroll = false // 是否要响应 onTouchEvent 并且 自动滚动开启
    /**
     * Every assignment restarts the timer, including false; the run then finds it false and stops
     * the loop.
     */
    var isScrolled = false
        set(value) {
            loge("onTouchEvent", "setScrolled $value")
            field = value
            restartAutoScroll()
        }
    /**
     * Milliseconds between one-pixel steps; 70 ms gives about 14 px per second.
     */
    var speed = 70L // 每滚动一步的间隔时间
    var period = 50L
    private var currentIndex = 0
    private var downY = 0.0

    private var downX = 0.0

    private var type = -1

    private var isDoubleTapped = false

    // Set when a drag pauses scrolling, so the lift resumes only that pause.
    private var isPausedByDrag = false

    /**
     * Resumes only a pause made by this gesture's drag, and copies scrollX into currentIndex so
     * stepping continues from where the user left the content. A pending double tap skips both.
     */
    private fun onActionUpDelayed(mView: AutoHScrollView) {
        Log.e(TAG, "300 ms 后  onTouchEvent: ACTION_UP" + mView.isDoubleTapped)
        if (!mView.isDoubleTapped) {
            if (mView.isPausedByDrag && !mView.isScrolled && mView.isOpenScroll) {
                mView.isScrolled = true
            }
            mView.currentIndex = mView.scrollX
        }
        mView.isPausedByDrag = false
    }

    private var handler: Handler? = Handler()
    /**
     * Clears every pending callback and message on the handler, not only the runnable, then
     * schedules one step.
     */
    private fun restartAutoScroll() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        handler?.postDelayed(autoScrollRunnable, speed)
    }

    private var autoScrollRunnable = object : Runnable {
        override fun run() { // 在postDelay前添加View的状态判断
            // Reposting happens only while isScrolled is true, so setting it false ends the chain.
            if (isScrolled) {
                handler?.postDelayed(this, speed)

                currentIndex++
                scrollTo(currentIndex * 1, 0)
            }
        }
    }

    fun setOpenScroll(isOpenScroll: Boolean) {
        this.isOpenScroll = isOpenScroll
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun startAutoScroll() {
        isScrolled = true
        // The isScrolled setter already scheduled the runnable; removing it first leaves one
        // pending copy.
        autoScrollRunnable?.let { handler?.removeCallbacks(it); handler?.postDelayed(it, speed) }
    }

    fun reset() {
        currentIndex = 0
        scrollTo(0, 0)
    }

    fun stopAutoScroll() {
        isScrolled = false
        if (autoScrollRunnable != null) {
            handler?.removeCallbacks(autoScrollRunnable!!)
        }
    }

    fun destroy() {
        if (handler != null) {
            autoScrollRunnable?.let { handler!!.removeCallbacks(it) }
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
            // With the handler null, later restarts schedule nothing.
            handler = null
        }
    }

    /**
     * Returning true keeps touches from children; the detector still sees each intercepted event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { gestureDetector.onTouchEvent(it) }
        Log.d("test", "onInterceptTouchEvent")
        // 无论事件是什么，都由当前View对象自己处理
        return true
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e(TAG, "onTouchEvent: ACTION_DOWN")
                downX = ev.x.toDouble()
                downY = ev.y.toDouble()
            }
            MotionEvent.ACTION_UP -> {
                // The delay lets a double tap, whose flag lasts 300 ms, suppress the resume logic.
                postDelayed({onActionUpDelayed(this)}, 200)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y - downY
                val moveX = ev.x - downX
                Log.d("test", "moveY = $moveY moveX = $moveX")
                if ((moveY > 20 || moveY < -20) && (moveX < 50 || moveX > -50)) {
                    if (parent != null) {
                        this.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Over 6 px on either axis counts as a drag; e.g. moveX of 7 pauses scrolling.
                if ((abs(moveY) > 6 || abs(moveX) > 6)) {
                    if (isScrolled&&isOpenScroll) {
                        isScrolled = false
                        isPausedByDrag = true
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }


    private val gestureDetector = GestureDetector(context,
        object : GestureDetector.SimpleOnGestureListener() { // 双击监听
            override fun onDoubleTap(e: MotionEvent): Boolean {
                loge("onTouchEvent", "双击事件")

                isDoubleTapped = true
                postDelayed({ resetDoubleTapped(this@AutoHScrollView) }, 300)
                loge("onTouchEvent", "300ms 后重置 isDoubleTapped =false")


                if (isOpenScroll) {
                    isScrolled = !isScrolled
                }
                return true
            }
        })

    private fun resetDoubleTapped(mView: AutoHScrollView) {
        loge("onTouchEvent", "重置了 isDoubleTapped =false")
        mView.isDoubleTapped = false
    }

    companion object {
        private val TAG = AutoScrollView::class.java.simpleName
    }

    /**
     * Velocity is divided by 1000, e.g. 5000 becomes 5, so flings barely move.
     */
    override fun fling(velocityY: Int) {
        super.fling(velocityY / 1000)
    }
}
