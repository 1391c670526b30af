/*
 * Shows a draggable, resizable overlay window that hosts a FloatWindowView, and counts down free
 * usage time for non-VIP members. createFloatingWindow checks the overlay permission, inflates the
 * layout, starts audio recognition and a countdown before scrolling, adds the view through
 * WindowManager and wires the touch handlers. The move and resize handlers share layoutParams and
 * the initialTouch fields and push each change through updateViewLayout. layoutParams is lateinit,
 * so the handlers work only after createFloatingWindow has set it. removeFloatingWindow posts a
 * close event, saves used time, cancels timers, removes the view, stops the service and clears
 * references so a later create starts fresh.
 */
package com.cyranor.camera.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.cyranor.camera.widget.CountDownTextView
import com.cyranor.camera.widget.FloatWindowView
import com.cyranor.cameralibrary.R
import com.my.xze.config.VipManager2 as MemberUtil
import event.countdown.time.update.CountdownTimeEvent
import event.window.state.close.FloatWindowCloseEvent
import org.greenrobot.eventbus.EventBus

class FloatingWindowManager(private val context: Context) {
    private var floatingView: View? = null
    private var windowManager: WindowManager? = null
    private lateinit var layoutParams: WindowManager.LayoutParams
    /**
     * Window size, touch point and window position captured at ACTION_DOWN; the handlers measure
     * their deltas from these.
     */
    private var initialWidth: Int = 0
    private var initialHeight: Int = 0
    private var initialTouchX: Float = 0f
    private var initialTouchY: Float = 0f
    private var initialFloatingX: Int = 0
    private var initialFloatingY: Int = 0
    /**
     * Default 330x300 dp; changed only at ACTION_UP of a resize or through the setters, and never
     * applied to layoutParams here.
     */
    private var currentWidth = ScreenUtils.dp(330)
    private var currentHeight = ScreenUtils.dp(300)
    private var floatingWindowService: FloatingWindowService? = null
    private var procedureView: FloatWindowView? = null
    private var tvTime: CountDownTextView? = null
    private var isFloatingWindowVisible = false
    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }
    private val screenHeight by lazy { ScreenUtils.getScreenHeight() }
    private val memberFeatureManager by lazy { MemberFeatureManager() }
    protected val mmkv by lazy {  MMKV.getDefault() }
    companion object {
        const val CLOSE_ACTIVITY: String = "com.my.teleprompter.CLOSE_ACTIVITY"
        /**
         * Request code used with startActivityForResult when the context is an AppCompatActivity.
         */
        const val REQUEST_OVERLAY_PERMISSION = 1001
    }

    private var content = ""

    private var countdownTimer: CountdownTimerUtil? = null
    /**
     * unUsedTime is the free time read when the timer starts; usedTime is derived from it on each
     * tick and later added to the stored total.
     */
    private var usedTime: Long = 0
    private var unUsedTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener(view: View?) {
        // Each call replaces the root view's move listener rather than adding one, so calling this
        // once per resize handle still leaves a single move handler.
        view?.setOnTouchListener { v, event -> onResizeTouch(v, event) }
        floatingView?.setOnTouchListener { v, e -> onMoveTouch(v, e) }
    }

    private fun onResizeTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                initialWidth = layoutParams.width
                initialHeight = layoutParams.height
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                logObject("-------$initialTouchX")
                initialFloatingX = layoutParams.x
                initialFloatingY = layoutParams.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Both deltas are measured from the ACTION_DOWN point and added to the size
                // captured at ACTION_DOWN, so every move recomputes the size from the
                // gesture start. For example, with a starting width of 990 and a 50 px drag, the width
                // becomes 1040.
                val touchYDelta: Float = event.rawX - initialTouchX
                val touchHDelta: Float = event.rawY - initialTouchY
                // Clamps the grown size to the screen and to at least 300 px: with screenWidth
                // 1080, a width of 1000 plus a 100 px drag gives 1080, while a drag of -800 gives
                // 200, raised to 300.
                if (initialWidth + touchYDelta >= screenWidth) {
                    layoutParams.width = (screenWidth.coerceAtLeast( 300))
                } else {
                    layoutParams.width = (initialWidth + touchYDelta.toInt()).coerceAtLeast(300)
                }
                if (initialHeight + touchHDelta >= screenHeight) {
                    layoutParams.height =  screenHeight.coerceAtLeast(300)
                } else {
                    layoutParams.height = (initialHeight + touchHDelta.toInt()).coerceAtLeast(300)
                }

                windowManager?.updateViewLayout(
                    floatingView,
                    layoutParams
                )
                return true
            }
            // Stores the final size so getCurrentWidth/Height report it; a cancelled gesture falls
            // through to false and leaves them unchanged.
            MotionEvent.ACTION_UP-> {
                currentWidth  = layoutParams.width
                currentHeight = layoutParams.height
                return true
            }
        }

        return false
    }


    /*非Vip时调用，开启免费时长倒计时*/
    private fun notVipTimeStart() {
        // Resets the stored per-session usage before the timer starts; each tick then overwrites
        // it.
        mmkv.putString2("nowUseTime","0")
        unUsedTime = getMMemberFeatureManager().getUnUsedTime()
        countdownTimer = CountdownTimerUtil(unUsedTime, 1000L,
            { timeLeft , totalTime->
                usedTime = unUsedTime - totalTime
                mmkv.putLong2("nowUseTime",usedTime)

                // VIP status is checked on every tick, so a user who becomes VIP mid-session stops
                // receiving countdown events while the timer keeps running.
                if (!MemberUtil.getInstance().isVip){
                    EventBus.getDefault().post(CountdownTimeEvent(timeLeft))
                }
            },
            {
                logObject("MemberFeatureManager 倒计时结束 强制暂停 已用时间:$usedTime")

                // Closing the window here also runs saveUsedTime, so the exhausted time is
                // recorded.
                if (!MemberUtil.getInstance().isVip){
                    EventBus.getDefault().post(CountdownTimeEvent("00:00", 0))
                    showMsgToast("今日免费时长已用完")
                    removeFloatingWindow()
                }

            }
        )
        countdownTimer?.start()
    }



    /**
     * 每次退出保存已用使用时间数据
     */
    private fun saveUsedTime(){
        logObject("MemberFeatureManager 每次已用时间:$usedTime")
        // Called only from removeFloatingWindow, and only while a window exists.
        getMMemberFeatureManager().addUsedTime(usedTime)
    }

    fun createFloatingWindow() {
        // The window manager is fetched before the permission check; without permission this opens
        // the settings screen and returns, so the caller must call again after the grant.
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if(!canDrawOverlaysCompat()){
            requestOverlayPermission()
            return
        }

        // Guards against adding a second overlay while one is shown.
        if (floatingView != null) {
            return  // 已存在
        }

        val layoutInflater = LayoutInflater.from(context)
        floatingView = layoutInflater.inflate(R.layout.floating_view_layout, null)
        procedureView = floatingView?.findViewById(R.id.procedureView)
        tvTime = floatingView?.findViewById(R.id.tvTime)
        // The stored "Countdown" value, 0 if absent, drives the countdown; when it ends, scrolling
        // starts and the timer text is hidden.
        val recordTime = mmkv.getLong("Countdown",0L)

        procedureView?.startAudioRecognize()
        tvTime?.visibility = View.VISIBLE
        tvTime?.visibility = View.VISIBLE
        tvTime?.startCountDown(recordTime){
            procedureView?.startScroll()
        tvTime?.visibility = View.GONE }

        procedureView?.setTextMode()

        // Both the destroy and the reset actions tear the window down.
        procedureView?.setDestroyClickListener {
            removeFloatingWindow()
        }
        procedureView?.setResetClickListener {
            removeFloatingWindow()
        }


        // 设置 LayoutParams
        val layoutParamsX = ScreenUtils.getScreenWidth() - ScreenUtils.dp(30)
        val layoutParamsY =  ScreenUtils.dp(225)

        // TYPE_APPLICATION_OVERLAY is required from Android O; NOT_FOCUSABLE leaves input focus
        // with the app below, and NOT_TOUCH_MODAL lets touches outside the window reach it.
        layoutParams = WindowManager.LayoutParams(
            layoutParamsX,
            layoutParamsY,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )

        // 初始位置设置为顶部
        layoutParams.x = 0
        // With CENTER_HORIZONTAL gravity, x = 0 centers the window and y sits 80 dp below the top.
        layoutParams.y = ScreenUtils.dp(80)
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL // 顶部中间

        windowManager?.addView(floatingView, layoutParams)

        // Listeners are attached only after layoutParams is assigned, since both handlers read it.
        initTouchListener(procedureView?.getResizeView())
        initTouchListener(procedureView?.getResizeViewH())

        if (!MemberUtil.getInstance().isVip) notVipTimeStart()
    }

    /**
     * 触摸事件
     */
    private fun onMoveTouch(view: View, event: MotionEvent): Boolean {
        val action = event.action
        return when (action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - initialTouchX
                val dy = event.rawY - initialTouchY

                layoutParams.x += dx.toInt()
                layoutParams.y += dy.toInt()

                windowManager?.updateViewLayout(floatingView, layoutParams)

                // Unlike resizing, the reference point moves on every event, so each delta is
                // incremental: moving from 500 to 510 shifts x by 10, then 510 becomes the new
                // origin.
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                return true
            }
            else -> false
        }
    }

    /**
     * 权限提升
     */
    private fun requestOverlayPermission() {
        // Below Android M nothing is requested, matching canDrawOverlaysCompat returning true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            )
            // 跳转设置页进行权限授予
            if (context is AppCompatActivity) {
                context.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
            } else{
                // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun setService(service: FloatingWindowService) {
        // The service is stopped and released when the window is removed.
        floatingWindowService = service
    }
    
    fun getFloatWindowView():FloatWindowView?{
        return procedureView
    }

    fun removeFloatingWindow() {
        // The close event is posted even when no window exists; the rest runs only while
        // floatingView is set, so repeated calls do nothing more.
        EventBus.getDefault().post(FloatWindowCloseEvent(true))
        floatingView?.let {
            saveUsedTime()
            countdownTimer?.cancel()
            countdownTimer = null

            tvTime?.visibility = View.GONE
            tvTime?.cancelCountDown()

            procedureView?.releaseResources()

            windowManager?.removeView(it)

            floatingWindowService?.stopSelf()
            // Clearing these lets createFloatingWindow build a new window and fetch a fresh
            // WindowManager.
            floatingView = null
            floatingWindowService = null
            windowManager = null
        }
    }


    fun canDrawOverlaysCompat(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true // M 以下版本不存在该权限
        }
    }

    fun setContent(content: String, id: Long) {
        // Before createFloatingWindow, procedureView is null, so the text is only kept in content.
        procedureView?.setContent(id,content)
        this.content = content
    }



    private fun getMMemberFeatureManager(): MemberFeatureManager {
        return memberFeatureManager
    }

    fun getCurrentWidth(): Int {
        return currentWidth
    }

    /**
     * Setters only record a size; they do not resize the window.
     */
    fun setCurrentWidth(currentWidth: Int) {
        this.currentWidth = currentWidth
    }

    fun setCurrentHeight(currentHeight: Int) {
        this.currentHeight = currentHeight
    }

    fun getCurrentHeight(): Int {
        return currentHeight
    }
}
