/*
 * Scrolls its content downward by itself, one pixel per tick, and lets touch gestures pause,
 * resume or toggle that motion. A runnable on a private Handler reposts itself every `speed` ms
 * while `isScrolled` is true, moving to `currentIndex` pixels. A double tap toggles scrolling when
 * `isOpenScroll` is on. A drag pauses it, and lifting the finger resumes it after 200 ms unless a
 * double tap came just before. The gesture and touch callbacks all read and write the same flags,
 * so both touch paths must keep them consistent.
 */
package com.cyranor.camera.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import com.cyranor.camera.utils.loge

class AutoScrollView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                               defStyle: Int = 0) 
                                               : ScrollView(context, attrs, defStyle) {

    /**
     * Vertical scroll offset in pixels that the auto-scroll drives; it is resynced to `scrollY`
     * after a touch so scrolling continues from where the user left it.
     */
    private var currentIndex = 0 // 当前滚动的位置

    private var downY = 0.0
    private var downX = 0.0

    var mSimpleOnGestureListener: GestureDetector.SimpleOnGestureListener ?= null


    private var isOpenScroll = false // 是否开启自动滚动,默认关闭,为false 时只能手动滚动

    // 双击后的短暂标记,抬起时据此决定是否恢复滚动
    private var isDoubleTapped = false

    // 拖动时暂停滚动的标记,抬起时只恢复由拖动暂停的滚动
    private var isPausedByDrag = false

    /**
     * 重写fling,将滑动速度缩小1000倍
     * @param velocityY
     */
    override fun fling(velocityY: Int) {
        // Integer division, so a velocity of 5000 becomes 5 and anything below 1000 becomes 0,
        // which leaves flings almost without effect.
        super.fling(velocityY/1000)
    }

    override fun onInterceptTouchEvent(p_event: MotionEvent?): Boolean {
        // 交给自己的类去解析
        if (p_event != null) {
            gestureDetector.onTouchEvent(p_event);
        }
        Log.d("test","onInterceptTouchEvent")
        // Returning true always claims the gesture, so child views never receive touch events and
        // all input goes to onTouchEvent.
        return true;
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        gestureDetector.onTouchEvent(event);

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e(TAG, "onTouchEvent: ACTION_DOWN" )
                downX = event.x.toDouble()
                downY = event.y.toDouble()
            }
            MotionEvent.ACTION_MOVE -> {

                val moveY = event.y - downY;
                val moveX = event.x - downX;

                Log.d("test","moveY = $moveY moveX = $moveX")

                // The parent may take over the gesture unless both thresholds are passed, for
                // example a move of 30 px down and 60 px across.
                if (Math.abs(moveY) > 20  && Math.abs(moveX) > 50) {
                    // 禁止 ScrollView 的父元素拦截 Touch 事件。
                    if (parent != null){
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }

                // A move over 6 px in either axis counts as a drag; only scrolling that was
                // running is paused and marked as paused by drag.
                if(Math.abs(moveY) > 6 || (Math.abs(moveX) > 6)){
                    if(isScrolled && isOpenScroll){
                        setScrolled(false)
                        isPausedByDrag = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {

                // View.postDelayed uses the view's own queue, not the private `handler`, so
                // restartAutoScroll does not cancel this check.
                postDelayed({
                    Log.e(TAG, "300 ms 后  onTouchEvent: ACTION_UP:$isDoubleTapped")
                    // 抬起后再次开始重新滚动
                    if(!isDoubleTapped){
                        if(isPausedByDrag && !isScrolled && isOpenScroll){
                            setScrolled(true)
                        }
                        currentIndex = scrollY
                    }
                    isPausedByDrag = false
                }, 200L)

            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Delay in ms between one-pixel steps; at 70 the content moves about 14 px per second.
     */
    var speed = 70L
    var period = 50L

    private var isScrolled = false
    private var type = -1

    private var handler: Handler? = Handler()


    // 手势检测,双击切换自动滚动
    private val gestureDetector = GestureDetector(context,object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {

            mSimpleOnGestureListener?.onDoubleTap(e)

            // 双击事件
            loge("onTouchEvent", "双击事件")
            isDoubleTapped = true
            postDelayed({
                loge("onTouchEvent", "重置了 isDoubleTapped =false")
                isDoubleTapped = false
            }, 300)
            loge("onTouchEvent", "300ms 后重置 isDoubleTapped =false")
            if(isOpenScroll){
                setScrolled(!isScrolled)
            }
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            mSimpleOnGestureListener?.onSingleTapUp(e)
            return super.onSingleTapUp(e)
        }


    })

    private val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isScrolled) {
                // Reposting before scrolling keeps the chain alive; once `isScrolled` is false the
                // runnable stops posting itself and the chain ends.
                handler?.postDelayed(this, speed)
                scrollTo(0, ++currentIndex * 1)
            }
        }
    }

    /**
     * 开始自动滚动
     */
    fun startAutoScroll() {
        // setScrolled clears this pending post and reposts, so only one runnable stays queued.
        handler?.postDelayed(autoScrollRunnable, speed)
        setScrolled(true)
    }
    
    /**
     * 是否开始滚动
     */
    fun isScrolled(): Boolean {
        return this.isScrolled
    }

    fun getOpenScroll(): Boolean {
        return isOpenScroll
    }

    fun setOpenScroll(isOpenScroll: Boolean) {
        this.isOpenScroll = isOpenScroll
    }

    fun reset() {
        currentIndex = 0
        scrollTo(0, 0)
    }

    /**
     * 停止自动滚动
     */
    fun stopAutoScroll() {
        isScrolled = false
        handler?.removeCallbacks(autoScrollRunnable)
    }

    fun destroy() {
        handler?.apply {
            removeCallbacks(autoScrollRunnable)
            removeCallbacksAndMessages(null)
            // After this, every handler call is a no-op, so scrolling cannot be restarted on this
            // view.
            handler = null
        }
    }

    fun setScrolled(scrolled: Boolean) {
        loge("onTouchEvent", "setScrolled $scrolled")
        this.isScrolled = scrolled
        // This runs even when stopping; the reposted runnable then sees `isScrolled` false and
        // does nothing.
        restartAutoScroll()
    }



    fun setType(type: Int) {
        this.type = type
    }

    private fun restartAutoScroll() {

        // Clearing everything first keeps repeated toggles from stacking several runnables, which
        // would multiply the scroll speed.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(autoScrollRunnable, speed)
    }

    companion object {
        private val TAG = AutoScrollView::class.java.simpleName
    }
}
