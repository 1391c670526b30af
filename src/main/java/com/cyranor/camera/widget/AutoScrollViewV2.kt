/*
 * Scrolls the view by itself: a runnable on a main-looper handler calls smoothScrollBy with
 * scrollSpeed pixels and reposts itself every 16 ms while isAutoScrolling is true. Start, stop,
 * toggle and setScrolled all act on that flag and the posted runnable. A touch pauses the ticks
 * without clearing the flag, so scrolling resumes on lift, and a double tap toggles it only after
 * setOpenScroll(true).
 */
package com.cyranor.camera.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView

@Suppress("LeakingThis")
class AutoScrollViewV2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())

    // 是否自动滚动
    private var isAutoScrolling = false

    // 速度
    private var scrollSpeed = 1

    // 是否启动双击事件
    private var isOpenScroll = false

    /**
     * The flag is rechecked each tick, so clearing it ends the chain; scrollSpeed 1 gives about 1
     * px per 16 ms, near 60 px per second.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (isAutoScrolling) {
                smoothScrollBy(0, scrollSpeed)
                handler.postDelayed(this, 16) // 控制滚动速度
            }
        }
    }

    private val gestureDetector = GestureDetector(context, DoubleTapListener())

    // 启动自动滚动
    fun startAutoScroll(){
        // Without this guard a second call would start a second chain of posts and double the
        // scroll rate.
        if(!isAutoScrolling){
            isAutoScrolling = true
            handler.post(autoScrollRunnable)
        }
    }


    fun toggleAutoScroll() {
        isAutoScrolling = !isAutoScrolling
        if(isAutoScrolling){
            handler.post(autoScrollRunnable)
        }else{
            stopAutoScroll()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(autoScrollRunnable)
    }
    // 重写 onTouchEvent 来捕获滑动事件
    private var lastScrollY = 0
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // On a double tap the detector sees the second ACTION_DOWN, so a runnable posted by the
        // toggle is removed just below and scrolling restarts on ACTION_UP.
        gestureDetector.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(autoScrollRunnable)  // 手指按下时停止自动滚动
            }
            MotionEvent.ACTION_UP -> {
                lastScrollY = scrollY
                if(isAutoScrolling){
                    handler.post(autoScrollRunnable)
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 暂停自动滚动
     * */
    fun stopAutoScroll() {
        isAutoScrolling = false
        handler.removeCallbacks(autoScrollRunnable)
    }

    fun setOpenScroll(isOpenScroll:Boolean){
        this.isOpenScroll = isOpenScroll
    }

    fun setScrollSpeed(speed: Int) {
        scrollSpeed = speed
    }

    fun setScrolled(isScrolled: Boolean) {
        if (isScrolled) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    fun isAutoScrolling(): Boolean {
        return isAutoScrolling
    }


    private inner class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if(isOpenScroll){
                toggleAutoScroll() // 双击时切换自动滚动状态
            }
            return true
        }
    }

}
