/*
 * Shows a script text in a floating window with two alternative layouts, rlHeng and rlShu, each
 * with its own scroll view, and keeps their text, color, size and scroll flags in step. The
 * constructor inflates the layout, restores saved preferences from MMKV (text mode, font size,
 * color, side) and wires the listeners. Callers then supply text through setContent, start speech
 * matching or auto scrolling, and pass settings-dialog choices to showTextConfigDataMessage.
 * normalTextType decides whether speech results highlight the text or double taps toggle
 * scrolling. rotationState and the two toggle counters decide which layout is shown. For
 * non-members a countdown tracks the free time used and posts FreeTimeOverEvent when it runs out.
 */
package com.cyranor.camera.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.app.common.event.FreeTimeOverEvent
import com.cyranor.cameralibrary.R
import com.cyranor.camera.adapter.TextConfigFloatWindowAdapter
import com.cyranor.camera.entity.TextConfigData
import com.cyranor.camera.entity.TextConfigItem
import com.cyranor.camera.utils.CountdownTimerUtil
import com.cyranor.camera.utils.FloatWindowConfig
import com.cyranor.camera.utils.FloatingWindowManager
import com.cyranor.camera.utils.MMKV
import com.cyranor.camera.utils.MemberFeatureManager
import com.cyranor.camera.utils.RecordTranslateManager
import com.cyranor.camera.utils.ScreenUtils
import com.cyranor.camera.utils.TextConfigProvider
import com.my.xze.config.VipManager2 as VipManager
import com.cyranor.camera.utils.cleanString
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.startDialogueLinesEditActivity
import com.cyranor.camera.utils.setOnContinuousClickListener
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import org.greenrobot.eventbus.EventBus

/**
 * 提示窗
 */
class FloatWindowView : FrameLayout {

    /**
     * Shown only while the content passed to setContent is empty.
     */
    private lateinit var btnAddDialogs: TextView
    private lateinit var llAll: RelativeLayout
    private lateinit var tvTipH: VerticalTextView
    /**
     * rlHeng and rlShu are mutually exclusive: every rotation path makes one VISIBLE and the other
     * GONE.
     */
    private lateinit var rlHeng: RelativeLayout
    private lateinit var tvTip: TextView
    private lateinit var rlShu: RelativeLayout
    private lateinit var tvVertical: VerticalTextView
    /**
     * tvContent and tvVertical always receive the same text from setContent, so either layout can
     * be shown without reloading.
     */
    private lateinit var tvContent: HighlightTextView

    private var floatingWindowManager: FloatingWindowManager? = null
    /**
     * Counts taps on imageRotationH. Its parity picks 0° or 180° for rlShu, independently of
     * layoutToggleCount.
     */
    private var rotationCounter = 0
    /**
     * True unless TEXT_TYPE is 1. When true, speech results highlight words and double taps are
     * ignored. When false (scroll mode), double taps toggle scrolling. It starts true and is
     * changed by initSpeechRecognizer and showTextConfigDataMessage.
     */
    private var normalTextType = true
    private var resetListener: (() -> Unit)? = null

    companion object {
        private const val TAG = "ProcedureView"
        /**
         * Width and height are in dp and are converted with ScreenUtils.dp2px before use as layout
         * sizes.
         */
        const val DEFAULT_WIDTH = 330
        const val DEFAULT_HEIGHT = 300
        /**
         * Applied as a Drawable alpha, whose range is 0 to 255, so 240 is slightly translucent.
         */
        const val DEFAULT_BG_ALPHA = 240
        private const val DEFAULT_X = 20
        private const val DEFAULT_Y = 14
        /**
         * Pixels kept free below the window when dragging; MoveTouchListener subtracts this from
         * the lowest allowed top margin.
         */
        const val DEFAULT_HEIGHT_CONSTRAINT = 240
    }

    /**
     * Every constructor calls initViews, so the lateinit views are bound whichever constructor
     * inflation uses.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * 语音识别
     */
    private fun initSpeechRecognizer() {
        // 获取当前配置
        normalTextType = mmkv.getIntOrDefault("TEXT_TYPE", 0) != 1
        // Speech results reach this view only after this registration, which happens through
        // startAudioRecognize.
        RecordTranslateManager.getInstance().setCallback(object : RecordTranslateManager.RecordCallback {
            // 语意文字刷新回调
            override fun onTextChanged(s: String?) {
                super.onTextChanged(s)
                // A null result becomes an empty string after cleanString.
                val text = s?.cleanString() ?: ""
                logObject("返回内容:$text")
                // normalTextType is read when each result arrives, so a mode change made later in
                // settings takes effect without registering again.
                if (normalTextType) {
                    // Both text views are highlighted, each with its own scroll view, so whichever
                    // layout is visible follows the recognised phrase within its current text.
                    tvVertical.highlightText(
                        tvVertical, autoScrollViewH, tvVertical.text.toString(), text
                    )
                    tvContent.highlightText(
                        tvContent, autoScrollView, tvContent.text.toString(), text
                    )
                }
            }
        })
    }

    /**
     * 刷新顶部提示信息状态
     */
    private fun refreshTipVisibility() {
        // TEXT_TYPE is read again on every call, so the tips follow the latest setting.
        val textConfig = mmkv.getIntOrDefault("TEXT_TYPE", 0)
        logObject("----------$textMode-----${textConfig == 1}")
        // With textMode 0, the tips appear only in scroll mode (TEXT_TYPE 1). Otherwise they
        // appear only for non-members, where notVipStart writes the countdown into them. Example:
        // textMode 1 and not a member gives VISIBLE for both.
        if (textMode == 0) {
            tvTip.visibility =
                if (textConfig == 1) View.VISIBLE else View.GONE
            tvTipH.visibility =
                if (textConfig == 1) View.VISIBLE else View.GONE
        } else {
            val isMember = VipManager.getInstance().isVip
            tvTip.visibility = if (!isMember) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvTipH.visibility = if (isMember) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * 更新滚动文本
     */
    private fun refreshScrollText() {
        // The parity of layoutToggleCount chooses the target. Even values use tvContent and
        // autoScrollView; odd values use tvVertical and autoScrollViewH. Example: after one
        // onRotationClick the count is 1, so only tvVertical is updated.
        if (layoutToggleCount % 2 == 0) {
            tvContent.text = fullText
            tvContent.setTextColor(contentColor)
            autoScrollView.reset()
        } else {
            tvVertical.text = fullText
            tvVertical.setTextColor(contentColor)
            autoScrollViewH.reset()
        }
    }

    /**
     * Icon controls for the layout with autoScrollView; the H-suffixed set below mirrors them for
     * autoScrollViewH.
     */
    private lateinit var imageSetting: IconTextView
    private lateinit var imageRotation: IconTextView
    private lateinit var imageDestroy: IconTextView
    private lateinit var imageReset: IconTextView
    private lateinit var autoScrollView: AutoScrollView
    private lateinit var imageResize: IconTextView

    private lateinit var imageSettingH: IconTextView
    private lateinit var imageRotationH: IconTextView
    private lateinit var imageDestroyH: IconTextView
    private lateinit var imageResetH: IconTextView
    private lateinit var autoScrollViewH: AutoHScrollView
    private lateinit var imageResizeH: IconTextView

    /**
     * Starts white and is replaced in initViews by the saved xfTvClr when that value is non-zero.
     */
    private var contentColor: Int = Color.WHITE

    /**
     * Stays -1 until setContent and is passed to the edit screen by the reset buttons.
     */
    private var contentId: Long = -1
    private var fullText: String = ""
    /**
     * Incremented before its parity is tested in onRotationClick.
     */
    private var layoutToggleCount = 0
    /**
     * Snapshot of TEXT_TYPE taken in initViews; restoreScrollState relies on it.
     */
    private var textType = 0
    /**
     * Copy of the last content; resetUnusedTime does nothing while it is empty.
     */
    private var pContent = ""
    private var textMode = 0
    private var unusedTime = 0
    /**
     * Always kept in 0..3 by rotateLayout and mapped to a layout and angle in applyRotationState.
     */
    private var rotationState = 0

    /**
     * 初始化界面
     */
    private fun initViews() {
        // attachToRoot is true, so the inflated children belong to this FrameLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_procedure, this, true)
        (btnAddDialogs) = findViewById(R.id.btnAddDialogs)

        (llAll) = findViewById(R.id.ll_all)
        (rlHeng) = findViewById(R.id.rl_heng)

        (rlShu) = findViewById(R.id.rl_shu)
        (tvTipH) = findViewById(R.id.tvTipH)
        (tvTip) = findViewById(R.id.tvTip)

        (tvContent) = findViewById(R.id.tv_content)
        (tvVertical) = findViewById(R.id.tv_vertical)

        (imageDestroy) = findViewById(R.id.image_destroy)
        (imageDestroyH) = findViewById(R.id.image_h_destroy)

        (imageRotation) = findViewById(R.id.image_rotation)
        (imageRotationH) = findViewById(R.id.image_h_rotation)

        // The rotation, setting, reset and resize icons of both layouts start hidden.
        imageRotation.visibility = View.GONE
        imageRotationH.visibility = View.GONE

        (imageSetting) = findViewById(R.id.image_setting)
        (imageSettingH) = findViewById(R.id.image_h_setting)

        imageSetting.visibility = View.GONE
        imageSettingH.visibility = View.GONE

        (imageReset) = findViewById(R.id.image_reset)
        (imageResetH) = findViewById(R.id.image_h_reset)

        imageReset.visibility = View.GONE
        imageResetH.visibility = View.GONE

        (imageResize) = findViewById(R.id.image_suofang)
        (imageResizeH) = findViewById(R.id.image_h_suofang)

        imageResize.visibility = View.GONE
        imageResizeH.visibility = View.GONE

        (autoScrollView) = findViewById(R.id.autoScrollView)
        autoScrollViewH = findViewById(R.id.autoScrollViewh)

        // mmkv is lazy, so this first access creates the default instance.
        textType = mmkv?.getIntOrDefault("TEXT_TYPE", 0) ?: 0

        refreshTipVisibility()

        // TEXT_TYPE 1 means scroll mode: scrolling is enabled on both views at speed 50. Any other
        // value disables scrolling and clears the scrolled flags.
        if (textType == 1) {
            autoScrollView.setOpenScroll(true)
            autoScrollViewH.setOpenScroll(true)
            autoScrollView.speed = 50
            autoScrollViewH.speed = 50
        } else {
            autoScrollView.setOpenScroll(false)
            autoScrollViewH.setOpenScroll(false)
            autoScrollView.setScrolled(false)
            autoScrollViewH.isScrolled = false
        }

        // 获取上次配置
        var tvSize = mmkv?.getInt("xfTvSize") ?: 16
        // A non-positive saved size falls back to 10 sp. Example: a saved 0 gives 10, and a saved
        // 20 stays 20.
        tvSize = if (tvSize <= 0) {
            10
        } else {
            tvSize
        }
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvSize.toFloat())
        tvVertical.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvSize.toFloat())

        val tvClr = mmkv?.getInt("xfTvClr") ?: Color.LTGRAY
        // A stored 0 is treated as unset and keeps the white default.
        contentColor = if (tvClr == 0) contentColor else tvClr
        logObject("浮窗 字体 颜色 $tvClr")
        tvContent.setTextColor(contentColor)
        tvVertical.setTextColor(contentColor)

        mmkv?.getInt("xfBgAlpha")
        // The background alpha is set to the constant 240, not to the value read on the line
        // above.
        llAll.background.alpha = DEFAULT_BG_ALPHA

        // 用户操作位置的结果
        val position = mmkv.getString("RIGHT_OR_LEFT", "")
        logObject("旋转角度$position")
        if (!position.isNullOrEmpty()) {
            if (position == "RIGHT") {
                rotateLayout(1)
            } else {
                rotateLayout(-1)
            }
        }
        // Listeners are attached last, after every view is bound and the saved state is restored.
        initListeners()
    }

    private var listener: OnActionUpListener? = null
    private var freeTime = 0L
    private var usedTime = 0L
    private var countdownTimer: CountdownTimerUtil? = null

    /**
     * 开启文字滚动
     */
    fun startScroll() {
        // Both scroll views are started so that whichever layout is visible scrolls.
        autoScrollView.startAutoScroll()
        autoScrollViewH.startAutoScroll()
    }

    /**
     * 初始化监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        imageSetting.setOnClickListener(::onSettingClick)
        imageSettingH.setOnClickListener(::onSettingClick)

        // Only in scroll mode does a double tap flip the scrolled flag, and it flips both views so
        // they stay in step.
        autoScrollView.setOnContinuousClickListener(onContinuousClick = {
            logObject("autoScrollView双击---")

            if (normalTextType) {
                return@setOnContinuousClickListener
            }
            logObject(" tvContent.setOnDoubleClickListener")

            autoScrollView.setScrolled(!autoScrollView.isScrolled())

            autoScrollViewH.isScrolled = !autoScrollViewH.isScrolled
        })
        autoScrollViewH.setOnContinuousClickListener(onContinuousClick = {
            logObject("autoScrollViewH双击---")

            if (normalTextType) {
                return@setOnContinuousClickListener
            }
            logObject(" tvVertical.setOnDoubleClickListener")
            autoScrollView.setScrolled(!autoScrollView.isScrolled())

            autoScrollViewH.isScrolled = !autoScrollViewH.isScrolled
        })

        // The two rotation buttons keep separate counters, layoutToggleCount and rotationCounter.
        imageRotation.setOnClickListener(::onRotationClick)
        imageRotationH.setOnClickListener(::onRotationHClick)
    }

    private fun onSettingClick(view: View) {
        showSettingDialog()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 横向布局旋转：每次点击在 0° 与 180° 之间切换
     */
    private fun onRotationClick(view: View) {
        // Pre-increment means the first tap gives 1 and rotates 180°, and the second gives 2 and
        // returns to 0°. rlHeng is always shown and rlShu hidden.
        when (++layoutToggleCount % 2) {
            0 -> {
                rlHeng.visibility = View.VISIBLE
                rlShu.visibility = View.GONE
                rlHeng.rotation = 0f
            }

            1 -> {
                rlHeng.visibility = View.VISIBLE
                rlShu.visibility = View.GONE
                rlHeng.rotation = 180f
            }
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 纵向布局旋转，并恢复上次保存的浮窗尺寸
     */
    private fun onRotationHClick(view: View) {
        // Same pre-increment parity as onRotationClick, but for rlShu. The window size is restored
        // after this step.
        when (++rotationCounter % 2) {
            0 -> {
                rlShu.visibility = View.VISIBLE
                rlHeng.visibility = View.GONE
                rlShu.rotation = 0f
            }

            1 -> {
                rlShu.visibility = View.VISIBLE
                rlHeng.visibility = View.GONE
                rlShu.rotation = 180f
            }
        }
        // Defaults are 330×300 dp converted to pixels. A non-zero saved xfsWidth replaces both
        // width and height with the pixel sizes stored by ResizeTouchListener. Changing
        // layoutParams here assumes the view already has params.
        var width = ScreenUtils.dp2px(DEFAULT_WIDTH)
        var height = ScreenUtils.dp2px(DEFAULT_HEIGHT)
        if (mmkv?.getInt("xfsWidth") != 0) {
            width = mmkv?.getInt("xfsWidth") ?: width
            height = mmkv?.getInt("xfsHeight") ?: height
        }
        layoutParams.width = width
        layoutParams.height = height
        requestLayout()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun showSettingDialog() {
        // These are global DialogX settings, so they also apply to dialogs shown later elsewhere.
        // The dialog is aligned to the bottom and can be cancelled.
        DialogX.implIMPLMode = DialogX.IMPL_MODE.WINDOW
        DialogX.globalHoverWindow = true
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_float_window_setting) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    dialog?.dismiss()
                    GravityEngineAutoTrackHelper.trackViewOnClick(it)
                }
                v?.findViewById<RecyclerView>(R.id.rvList)?.let { rvList ->
                    rvList.adapter = textConfigAdapter
                    rvList.addItemDecoration(SpaceItemDecoration(15))
                    rvList.layoutManager = LinearLayoutManager(rvList.context)
                    // When shouldHideSpeed is true, the speed and excluded items are both dropped;
                    // otherwise only the excluded item is dropped.
                    val configs = if (FloatWindowConfig.shouldHideSpeed()) {
                        TextConfigProvider.getConfigList().filterNot {
                            it.id == TextConfigItem.TYPE_SPEED || it.id == TextConfigItem.TYPE_EXCLUDED
                        }
                    } else {
                        TextConfigProvider.getConfigList().filterNot {
                            it.id == TextConfigItem.TYPE_EXCLUDED
                        }
                    }
                    textConfigAdapter.setConfigs(configs)
                }
            }
        }, CustomDialog.ALIGN.BOTTOM).setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {}).setCancelable(true)
    }

    /**
     * Animates only when the angle differs, over 200 ms with deceleration, starting from the
     * current rotation.
     */
    private fun animateRotation(view: View, targetRotation: Float) {
        if (view.rotation != targetRotation) {
            val animator = ObjectAnimator.ofFloat(view, "rotation", view.rotation, targetRotation)
            animator.duration = 200L
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }
    }

    /**
     * 按方向切换四种摆放状态
     */
    private fun rotateLayout(direction: Int) {
        // Adding 4 keeps the result non-negative. Example: state 0 with direction -1 gives (0 - 1
        // + 4) % 4 = 3.
        rotationState = (rotationState + direction + 4) % 4
        applyRotationState()
    }

    private fun applyRotationState() {
        // States map as 0: rlShu at 0°, 1: rlHeng at 180°, 2: rlShu at 180°, 3: rlHeng at 0°.
        // State 0 also sets rlShu.rotation to 0 immediately after starting the animation.
        when (rotationState) {
            0 -> {
                animateRotation(rlShu, 0f)
                rlShu.visibility = View.VISIBLE
                rlHeng.visibility = View.GONE
                rlShu.rotation = 0f
            }

            1 -> {
                animateRotation(rlHeng, 180f)
                rlShu.visibility = View.GONE
                rlHeng.visibility = View.VISIBLE
            }

            2 -> {
                animateRotation(rlShu, 180f)
                rlShu.visibility = View.VISIBLE
                rlHeng.visibility = View.GONE
            }

            3 -> {
                animateRotation(rlHeng, 0f)
                rlShu.visibility = View.GONE
                rlHeng.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The last size committed by ResizeTouchListener on ACTION_UP. MoveTouchListener uses it to
     * bound the margins, and it is 0 until the first resize.
     */
    private var initialWidth: Int = 0
    private var initialHeight: Int = 0

    /**
     * Property initializers run before the constructor bodies call initViews, so these delegates
     * exist when initViews first reads mmkv.
     */
    private val mmkvDelegate = lazy { MMKV.getDefault() }
    private val mmkv by mmkvDelegate

    private val memberFeatureManagerDelegate = lazy { MemberFeatureManager() }
    private val memberFeatureManager by memberFeatureManagerDelegate

    /**
     * Screen sizes are measured once on first use and then cached.
     */
    private val screenWidthDelegate = lazy { ScreenUtils.getScreenWidth(context) }
    private val screenWidth by screenWidthDelegate

    private val screenHeightDelegate = lazy { ScreenUtils.getScreenHeight(context) }
    private val screenHeight by screenHeightDelegate

    private val textConfigAdapterDelegate = lazy { TextConfigFloatWindowAdapter(context) }
    private val textConfigAdapter by textConfigAdapterDelegate

    // 缩放触摸监听
    private inner class ResizeTouchListener : View.OnTouchListener {
        /**
         * downX and downY are set only on ACTION_DOWN, so dx and dy are totals from the touch-down
         * point, added to the committed size rather than accumulated per move.
         */
        private var downX = 0
        private var downY = 0
        var dx = 0
        var dy = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX.toInt()
                    val moveY = event.rawY.toInt()
                    dx = moveX - downX
                    dy = moveY - downY

                    // Capped at the screen size. Example: initialWidth 600 with a 100 px drag
                    // gives 700; if the sum were 1200 on a 1080 px screen, 1080 would be used.
                    layoutParams.width =
                        if (initialWidth + dx >= screenWidth) screenWidth else initialWidth + dx
                    layoutParams.height =
                        if (initialHeight + dy >= screenHeight) screenHeight else initialHeight + dy
                    requestLayout()
                }

                // Commits the new size and saves it as xfsWidth and xfsHeight, which
                // onRotationHClick reads later, then reports it through scaleUp.
                MotionEvent.ACTION_UP -> {
                    initialWidth = layoutParams.width
                    initialHeight = layoutParams.height
                    mmkv?.putInt2("xfsWidth", initialWidth)
                    mmkv?.putInt2("xfsHeight", initialHeight)
                    listener?.scaleUp(initialWidth, initialHeight)
                }
            }
            // Returning true consumes the stream, so the MOVE and UP events keep arriving.
            return true
        }
    }

    // 移动触摸监听
    private inner class MoveTouchListener : View.OnTouchListener {
        /**
         * Unlike resizing, the down point moves along with each MOVE, so each delta is incremental
         * and is added to the current margins.
         */
        private var downX = 0
        private var downY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX.toInt()
                    val moveY = event.rawY.toInt()
                    val dx = moveX - downX
                    val dy = moveY - downY

                    downX = moveX
                    downY = moveY

                    // Requires the parent to give MarginLayoutParams; any other type makes the
                    // cast throw.
                    val layoutParams = this@FloatWindowView.layoutParams
                            as ViewGroup.MarginLayoutParams

                    // Left margin is clamped to 0..screenWidth-initialWidth. Example: a 1080 px
                    // screen and a 600 px window allow 0..480.
                    val finalX = when {
                        layoutParams.leftMargin + dx < 0 -> 0
                        layoutParams.leftMargin + dx > (screenWidth - initialWidth) ->
                            screenWidth - initialWidth

                        else -> layoutParams.leftMargin + dx
                    }

                    // Top margin is clamped to 0..screenHeight-initialHeight-240. Example: 2000
                    // and 500 allow 0..1260.
                    val finalY = when {
                        layoutParams.topMargin + dy < 0 -> 0
                        layoutParams.topMargin + dy > (screenHeight - initialHeight - DEFAULT_HEIGHT_CONSTRAINT) ->
                            screenHeight - initialHeight - DEFAULT_HEIGHT_CONSTRAINT

                        else -> layoutParams.topMargin + dy
                    }

                    logObject("左边----$finalX")

                    layoutParams.leftMargin = finalX
                    layoutParams.topMargin = finalY
                    // Reassigning layoutParams makes the view lay out again at the new margins.
                    this@FloatWindowView.layoutParams = layoutParams
                }

                MotionEvent.ACTION_UP -> {
                    if (listener != null) {
                        // Only moveUp is reported here; the new margins are not saved.
                        listener?.moveUp()
                    }
                    val layoutParams = this@FloatWindowView.layoutParams
                            as ViewGroup.MarginLayoutParams
                }
            }
            return true
        }
    }

    /**
     * 更新语音识别文字内容
     */
    fun startAudioRecognize() {
        // Also refreshes normalTextType from TEXT_TYPE before the callback is registered.
        initSpeechRecognizer()
    }

    /**
     * 设置浮窗控制管理器
     */
    fun setFloatingManager(floatingWindowManager: FloatingWindowManager) {
        this.floatingWindowManager = floatingWindowManager
    }

    /**
     * 设置文本内容
     */
    fun setContent(id: Long, content: String) {
        // Both text views receive the text, so a later layout switch needs no refresh. The add
        // button appears only for empty content.
        contentId = id
        fullText = content
        pContent = fullText
        // 更新原来的内容
        tvContent.text = content
        tvVertical.text = content
        btnAddDialogs.visibility = if (content.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 释放资源
     */
    fun releaseResources() {
        // Stops the countdown without adding usedTime to the manager, unlike stopCountdown.
        countdownTimer?.stop()
        countdownTimer = null
        // 停止自动滚动
        autoScrollView.destroy()
        autoScrollViewH.destroy()
    }

    override fun performClick(): Boolean {
        // Only delegates to the superclass.
        return super.performClick()
    }

    fun setOnActionUpListener(listener: OnActionUpListener) {
        this.listener = listener
    }

    /**
     * Receives the release events of the move and resize gestures.
     */
    interface OnActionUpListener {
        /**
         * 松开手指
         */
        fun moveUp()

        /**
         * 松开手指，位置缩放完成后的回调
         */
        fun scaleUp(w: Int, h: Int)
    }

    /**
     * Ticks every 1000 ms, and used time is the free time minus the time remaining. Example:
     * freeTime 600000 with 540000 left gives usedTime 60000. When time runs out, the total is
     * recorded and FreeTimeOverEvent(true) is posted.
     */
    fun notVipStart() {
        freeTime = memberFeatureManager.getUnUsedTime()

        countdownTimer = CountdownTimerUtil(freeTime, 1000L, { formattedTime, remainingMillis ->
            usedTime = freeTime - remainingMillis
            // 更新显示
            tvTipH.text = "今日免费时长${formattedTime}"
            tvTip.text = "今日免费时长${formattedTime}"
        }, {
            // 倒计时结束
            logObject("MemberFeatureManager 倒计时结束 强制暂停 已用时间:$usedTime")
            memberFeatureManager.addUsedTime(usedTime)
            EventBus.getDefault().post(FreeTimeOverEvent(true))
        })
        countdownTimer?.start()
    }

    /**
     * 停止滚动
     */
    fun stopScroll() {
        autoScrollView.stopAutoScroll()
        autoScrollViewH.stopAutoScroll()
    }

    /**
     * 设置文字阅读形式
     */
    fun setTextMode(type: Int = 0) {
        // Sets the double-tap hint in both tips; in non-member mode, countdown ticks from
        // notVipStart overwrite it.
        textMode = type
        refreshTipVisibility()
        tvTipH.text = "双击暂停/开始提词"
        tvTip.text = "双击暂停/开始提词"
    }

    /**
     * Uses the textType snapshot from initViews, not the current TEXT_TYPE.
     */
    fun restoreScrollState() {
        val isVoiceMode = (textType == 1)
        autoScrollView.setScrolled(isVoiceMode)
        autoScrollViewH.isScrolled = isVoiceMode
    }

    /**
     * Direction 0 rotates one step forward and any other value one step back.
     */
    fun rotateByDirection(direction: Int) {
        if (direction == 0) {
            rotateLayout(1)
        } else {
            rotateLayout(-1)
        }
    }

    fun showTextConfigDataMessage(item: TextConfigData?) {
        // A null item yields id -1, which the branches below compare against the config-type
        // constants.
        val id = item?.id ?: -1
        if (id == TextConfigItem.TYPE_CONFIG) {
            logObject("选择的->${item?.value ?: 0}")

            if (textConfigAdapter.getConfigs().none { it?.id == TextConfigItem.TYPE_SPEED }) {

            }

            // Reads TEXT_TYPE as stored at this moment. A value of 1 switches to scroll mode and
            // inserts the speed item at index 1; anything else switches back to highlight mode and
            // removes index 1.
            val isChecked = (mmkv.getIntOrDefault("TEXT_TYPE", 0) == 1)
            if (isChecked) {
                // 已关闭 -> 开启
                refreshTipVisibility()
                autoScrollView.setOpenScroll(true)
                autoScrollViewH.setOpenScroll(true)
                normalTextType = false
                autoScrollView.setScrolled(true)
                autoScrollViewH.isScrolled = true
                textConfigAdapter.addConfig(
                    1, TextConfigItem(TextConfigItem.TYPE_SPEED)
                )
            } else {
                refreshTipVisibility()
                autoScrollView.setOpenScroll(false)
                autoScrollViewH.setOpenScroll(false)
                normalTextType = true

                resetUnusedTime()
                autoScrollView.setScrolled(false)

                resetUnusedTime()
                autoScrollViewH.isScrolled = false

                // The speed item is removed after a 100 ms delay posted on this view.
                postDelayed({
                    textConfigAdapter.removeConfig(1)
                }, 100)
            }

        } else if (id == TextConfigItem.TYPE_SPEED) {
            // 刷新滚动速度
            val speed = 100 - (item?.progress ?: 0)
            mmkv.putLong2("TEXT_SPEED", speed.toLong())
            autoScrollView.speed = speed.toLong()
            autoScrollViewH.speed = speed.toLong()
        } else if (id == TextConfigItem.TYPE_COLOR) {
            // A null color falls back to light gray, saved as xfTvClr. contentColor itself is not
            // changed here.
            val color = (item?.color ?: Color.LTGRAY)
            mmkv.putInt2("xfTvClr", color)
            logObject("-----${item?.color?.toString() ?: 10000}")
            tvContent.setTextColor(
                (item?.color ?: Color.LTGRAY)
            )
            tvVertical.setTextColor(
                (item?.color ?: Color.LTGRAY)
            )
        } else if (id == TextConfigItem.TYPE_SIZE) {
            // The saved size falls back to 16, while the displayed size falls back to 18 when size
            // is null.
            mmkv.putInt2("xfTvSize", item?.size ?: 16)
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (item?.size ?: 18).toFloat())
            tvVertical.setTextSize(TypedValue.COMPLEX_UNIT_SP, (item?.size ?: 18).toFloat())
        } else if (id == TextConfigItem.TYPE_ROTATE) {
            // 角度更改调整
            rotateByDirection(item?.rotation ?: 0)
        }
    }

    /**
     * Records the time used in this session and then stops and drops the timer.
     */
    fun stopCountdown() {
        logObject("MemberFeatureManager 每次已用时间:$usedTime")
        memberFeatureManager.addUsedTime(usedTime)
        countdownTimer?.stop()
        countdownTimer = null
    }

    /**
     * Both close icons stop scrolling before calling onClick. Only imageDestroy is returned;
     * getCloseViewH exposes the other one.
     */
    fun setDestroyClickListener(onClick: () -> Unit): View {
        imageDestroy.setOnClickListener {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false)
            }
            if (autoScrollViewH.isScrolled) {
                autoScrollViewH.isScrolled = false
            }
            onClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        imageDestroyH.setOnClickListener {
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false)
            }
            if (autoScrollViewH.isScrolled) {
                autoScrollViewH.isScrolled = false
            }
            onClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        return imageDestroy
    }

    /**
     * Does nothing until content has been set.
     */
    fun resetUnusedTime() {
        if (pContent.isEmpty()) {
            return
        }
        unusedTime = 0
    }

    /**
     * Each reset icon runs onClick first and then opens the edit screen for contentId with true.
     */
    fun setResetClickListener(onClick: () -> Unit) {
        imageReset.setOnClickListener {
            onClick()
            context.startDialogueLinesEditActivity(contentId, true)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        imageResetH.setOnClickListener {
            onClick()
            context.startDialogueLinesEditActivity(contentId, true)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun getCloseViewH(): View {
        return imageDestroyH
    }

    /**
     * Exposes the resize icons of both layouts to callers.
     */
    fun getResizeView(): View {
        return imageResize
    }

    fun getResizeViewH(): View {
        return imageResizeH
    }
}
