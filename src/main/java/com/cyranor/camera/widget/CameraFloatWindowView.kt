/*
 * Shows a floating, draggable and resizable text window that holds the same dialogue text in a
 * portrait and a landscape layout, with only one layout visible at a time. Each constructor calls
 * initViews, which inflates the layout, reads the TEXT_TYPE mode, sets the font and binds the
 * touch handlers. After that, register2 must run to subscribe to EventBus, install the speech
 * callback and set the default size, and release undoes it. In mode 1 the text auto-scrolls and
 * double taps pause or resume it. In any other mode, speech results from RecordTranslateManager
 * highlight the matching text. Settings arrive as TextFloatConfigData events, content comes from
 * setContent, and non-VIP users get a free-time countdown through startFloatingTimer and
 * notVipStop.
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
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.cyranor.camera.adapter.DialogFloatSelectAdapter
import com.cyranor.camera.adapter.TextConfigFloatWindowAdapter
import com.camera.library.db.Dialog2
import com.camera.library.db.DialogDatabaseHelper as DialogDatabase
import com.cyranor.camera.entity.TextFloatConfigData
import com.cyranor.camera.event.DBEvent
import com.cyranor.camera.utils.CountdownTimerUtil
import com.cyranor.camera.utils.FloatingWindowManager
import com.cyranor.camera.utils.MMKV
import com.cyranor.camera.utils.MemberFeatureManager
import com.cyranor.camera.utils.RecordTranslateManager
import com.cyranor.camera.utils.ScreenUtils
import com.cyranor.camera.utils.SpeechRecognizerUtils
import com.cyranor.camera.utils.TextConfigProvider
import com.my.xze.config.VipManager2 as VipStatus
import com.cyranor.camera.utils.cleanString
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.setOnDoubleClickListener
import com.cyranor.camera.utils.showMsgToast
import com.cyranor.camera.utils.startDialogueLinesEditActivity
import com.cyranor.cameralibrary.R
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps its two text copies in step: every content, colour and size change goes to both
 * contentTextView and tvVertical, and every scroll toggle goes to both autoScrollView and
 * autoScrollViewH.
 */
class CameraFloatWindowView : FrameLayout {

    /**
     * Persisted settings. Keys read here are TEXT_TYPE, xfTvSize, xfsWidth and xfsHeight; keys
     * written are xfsWidth, xfsHeight, TEXT_SPEED, xfTvClr and xfTvSize. Its first use is in
     * initViews, during construction.
     */
    private val mmkv by lazy { MMKV.getDefault() }

    /**
     * Shown only while the current content is empty, as set at the end of setContent.
     */
    lateinit var btnAddDialogs: TextView
    private lateinit var rootLayout: RelativeLayout
    private lateinit var landscapeLayout: RelativeLayout
    private lateinit var portraitLayout: RelativeLayout
    private lateinit var tipTextH: VerticalTextView
    private lateinit var tipText: TextView
    private lateinit var contentTextView: HighlightTextView
    private lateinit var tvVertical: VerticalTextView
    private lateinit var autoScrollView: AutoScrollView
    private lateinit var autoScrollViewH: AutoHScrollView
    private lateinit var closeIcon: IconTextView

    private var floatingWindowManager: FloatingWindowManager? = null
    /**
     * Told moveUp when a drag ends and scaleUp with the committed pixel size when a resize ends.
     */
    private var listener: OnActionUpListener? = null

    private lateinit var closeIconH: IconTextView
    private lateinit var rotateIcon: IconTextView
    private lateinit var rotateIconH: IconTextView
    private lateinit var settingIcon: IconTextView
    private lateinit var settingIconH: IconTextView
    private lateinit var resetIcon: IconTextView
    private lateinit var resetIconH: IconTextView
    private lateinit var resizeIcon: IconTextView
    private lateinit var resizeIconH: IconTextView

    /**
     * Changed only through changeLayoutState, which wraps it so it stays within 0..3.
     */
    private var layoutState = 0 // 0: 竖屏默认态, 1: 横屏倒置, 2: 竖屏倒置, 3: 横屏默认
    /**
     * Parity counters. rotationCount is bumped by onRotateClick and also picks the view that
     * updateContent fills; rotationCountH is bumped by onRotateHClick.
     */
    private var rotationCount = 0
    private var rotationCountH = 0
    /**
     * True when TEXT_TYPE is not 1. While true, speech results highlight text and double taps are
     * ignored; while false, double taps toggle auto-scrolling. It is set by initSpeechRecognizer
     * and by the selectId event.
     */
    private var notScrolling = true

    private var resetListener: (() -> Unit)? = null

    // 定义当前宽高
    private var currentWidth = 0
    /**
     * Last committed size in pixels. It stays 0 until register2 sets the defaults and changes only
     * on resize ACTION_UP. Both drag clamping and resize deltas are based on it.
     */
    private var currentHeight = 0

    // countdown timer
    private var countdownTimer: CountdownTimerUtil? = null
    /**
     * usedTime is the milliseconds used in the running countdown, measured against the
     * freeTimeMillis budget it started with.
     */
    private var usedTime: Long = 0
    private var freeTimeMillis: Long = 0
    private var unUsedTime: Int = 0

    /**
     * Mode given to updateTextType: 0 shows the double-tap hint, and any other value shows
     * free-time tips to non-VIP users.
     */
    private var textType: Int = 0

    /**
     * TEXT_TYPE as read once in initViews; applyScrollState uses it later.
     */
    private var type: Int = 0

    /**
     * Installs a callback on the shared RecordTranslateManager instance. A null result becomes an
     * empty string after cleaning, and each result is passed with the current text and its scroll
     * container to both views' highlightText.
     */
    private fun initSpeechRecognizer() {
        notScrolling = mmkv.getIntOrDefault("TEXT_TYPE", 0) != 1
        RecordTranslateManager.getInstance().setCallback(object : RecordTranslateManager.RecordCallback {
            override fun onTextChanged(text: String?) {
                super.onTextChanged(text)
                val clean = text?.cleanString() ?: ""
                logObject("返回内容:$clean")
                // notScrolling is read on every callback, so a mode switch made by the selectId
                // event takes effect without installing the callback again.
                if (notScrolling) {
                    tvVertical.highlightText(tvVertical, autoScrollViewH, tvVertical.text.toString(), clean)
                    contentTextView.highlightText(contentTextView, autoScrollView, contentTextView.text.toString(), clean)
                }
            }
        })
    }

    /**
     * Runs once at the end of initViews, after every view is found. The close and reset icons are
     * wired later by getCloseView and setResetClickListener, because they need a caller's
     * callback.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        btnAddDialogs.setOnClickListener(::onAddDialogsClick)
        settingIcon.setOnClickListener(::onSettingClick)
        settingIconH.setOnClickListener(::onSettingHClick)
        // Flips each scroll view's own flag. Both flags are normally set together, so both views
        // pause or resume as one; for example, both true become both false.
        autoScrollView.setOnDoubleClickListener({
            logObject("autoScrollView双击---")
            if (notScrolling) return@setOnDoubleClickListener
            logObject(" tvContent.setOnDoubleClickListener")
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false)
            } else {
                autoScrollView.setScrolled(true)
            }

            if (autoScrollViewH.isScrolled) {
                autoScrollViewH.isScrolled = false
            } else {
                autoScrollViewH.isScrolled = true
            }
        })
        // The same toggle for the landscape container, so a double tap in either layout affects
        // both.
        autoScrollViewH.setOnDoubleClickListener({
            logObject("autoScrollViewH双击---")
            if (notScrolling) return@setOnDoubleClickListener
            logObject(" tvVertical.setOnDoubleClickListener")
            if (autoScrollView.isScrolled()) {
                autoScrollView.setScrolled(false)
            } else {
                autoScrollView.setScrolled(true)
            }

            if (autoScrollViewH.isScrolled) {
                autoScrollViewH.isScrolled = false
            } else {
                autoScrollViewH.isScrolled = true
            }
        })
        rotateIcon.setOnClickListener(::onRotateClick)
        rotateIconH.setOnClickListener(::onRotateHClick)
        // Drags the whole window. Each resize icon gets its own ScaleListener, so start points are
        // not shared, and because it consumes the touches they do not reach MoveListener.
        setOnTouchListener(MoveListener())
        resizeIcon.setOnTouchListener(ScaleListener())
        resizeIconH.setOnTouchListener(ScaleListener())
    }

    /**
     * Adding 4 before the modulo lets negative steps wrap; for example, state 0 with count -1
     * gives (0 - 1 + 4) % 4 = 3.
     */
    private fun changeLayoutState(count: Int) {
        layoutState = (layoutState + count + 4) % 4
        applyLayoutState()
    }

    /**
     * Bottom sheet listing the saved dialogues. The RecyclerView's context must be an
     * AppCompatActivity, because its lifecycleScope loads the list in a coroutine and fills the
     * adapter when the query returns.
     */
    private fun showDialogsList() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_float_window_dialogs) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View>(R.id.ivClose)?.setOnClickListener { view ->
                    dismissAndTrack(dialog, view)
                }

                v?.findViewById<RecyclerView>(R.id.rvList)?.run {
                    val adapter = DialogFloatSelectAdapter()
                    this.adapter = adapter
                    lateinit var list: List<Dialog2>
                    // 获取数据
                    val mContext = this.context as AppCompatActivity
                    mContext.lifecycleScope.launch {
                        list = DialogDatabase.getInstance().getAllDialogs()
                        adapter.setList(list)
                    }
                    // Picking an item loads it through setContent, which sets dialogsId and the
                    // text; the sheet stays open.
                    adapter.setOnItemClickListener { _, _, position ->
                        val selectedDialog = adapter.getItem(position)
                        setContent(selectedDialog.id, selectedDialog.content)
                    }
                }
            }
        }).setMaskColor(Color.parseColor("#4D000000")).setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * Dismisses first, then records the click; with a null dialog only the click is recorded.
     */
    private fun dismissAndTrack(dialog: CustomDialog?, view: View) {
        dialog?.dismiss()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * These two DialogX settings are global static fields, so they also hold for DialogX dialogs
     * shown after this one.
     */
    private fun showSettingDialog() {
        DialogX.implIMPLMode = DialogX.IMPL_MODE.WINDOW
        DialogX.globalHoverWindow = false
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_float_window_setting) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View>(R.id.ivClose)?.setOnClickListener { view ->
                    dismissAndTrack(dialog, view)
                }

                v?.findViewById<RecyclerView>(R.id.rvList)?.run {
                    // The adapter is created lazily and kept, so its items survive closing and
                    // reopening. It is filled from TextConfigProvider only while it is empty, and
                    // later opens reuse its data, including any speed item added by the selectId
                    // event.
                    adapter = mTextConfigAdapter
                    addItemDecoration(SpaceItemDecoration(15))
                    layoutManager = LinearLayoutManager(context)

                    // 1. 过滤配置项（根据是否支持语音识别）
                    val filteredList = if (SpeechRecognizerUtils.isRecognitionAvailable()) {
                        // 支持识别时，排除语速项和默认文案项
                        TextConfigProvider.getConfigList().filterNot {
                            it.id == TextFloatConfigData.speedId || it.id == TextFloatConfigData.defaultId
                        }
                    } else {
                        // 不支持识别时，仅排除默认文案项
                        TextConfigProvider.getConfigList().filterNot {
                            it.id == TextFloatConfigData.defaultId
                        }
                    }

                    // 2. 优先使用Adapter中已存在的数据，为空时使用filteredList
                    val newData = (if (mTextConfigAdapter.data.isNotEmpty()) {
                        mTextConfigAdapter.data
                    } else {
                        filteredList
                    }).filterNotNull().toMutableList()

                    // 3. 更新Adapter
                    mTextConfigAdapter.setNewData(newData)
                }
            }
        }, CustomDialog.ALIGN.BOTTOM)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {}) // 关闭监听
            .setCancelable(true) // 下拉关闭
    }

    // 拖动监听
    private inner class MoveListener : OnTouchListener {
        private var startX = 0
        private var startY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX.toInt()
                    startY = event.rawY.toInt()
                    return true // 事件已消费
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX.toInt()
                    val currentY = event.rawY.toInt()
                    val dx = currentX - startX
                    // Deltas are measured from the previous event, because startX and startY are
                    // moved forward on every move.
                    val dy = currentY - startY

                    // 更新起始位置
                    startX = currentX
                    startY = currentY

                    // Inside this inner class, layoutParams means the floating view's own
                    // parameters.
                    val layoutParams = layoutParams as MarginLayoutParams
                    val newLeft = layoutParams.leftMargin + dx
                    val newTop = layoutParams.topMargin + dy

                    // 限制在屏幕范围内移动
                    val leftBoundary = if (newLeft < 0) 0 else if (newLeft > screenWidth - currentWidth) screenWidth - currentWidth else layoutParams.leftMargin + dx
                    val topBoundary = if (newTop < 0) 0 else if (newTop > screenHeight - currentHeight - DEFAULT_HEIGHT_CONSTRAINT) screenHeight - currentHeight - DEFAULT_HEIGHT_CONSTRAINT else layoutParams.topMargin + dy
                    logObject("左边----$leftBoundary")
                    layoutParams.leftMargin = leftBoundary

                    layoutParams.topMargin = topBoundary

                    setLayoutParams(layoutParams) // 使用新的布局参数更新View
                }
                MotionEvent.ACTION_UP ->{
                    // The margins were already applied during the moves, so ACTION_UP only
                    // notifies the listener.
                    listener?.moveUp()
                    val params = layoutParams as MarginLayoutParams
                }
            }
            // Returning true for every action keeps the whole gesture coming to this listener.
            return true // 事件已消费
        }
    }

    // 缩放监听
    private inner class ScaleListener : OnTouchListener {
        private var startX = 0
        private var startY = 0
        var movedX = 0
        var movedY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = e.rawX.toInt()
                    startY = e.rawY.toInt()
                    return true // 事件已消费
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentX = e.rawX.toInt()
                    val currentY = e.rawY.toInt()
                    movedX = currentX - startX
                    movedY = currentY - startY

                    // Only the width delta gates the change. With currentWidth 900, a movedX of
                    // -650 gives 250, which is over 200, so the width becomes max(250, 300) = 300;
                    // a movedX of -750 gives 150 and leaves both dimensions unchanged. Each
                    // dimension is capped at the screen size and floored at 300.
                    if (currentWidth + movedX > 200) {
                        if (currentWidth + movedX >= screenWidth) {
                            layoutParams.width = screenWidth.coerceAtLeast(300)
                        } else {
                            layoutParams.width = (currentWidth + movedX).coerceAtLeast(300)
                        }

                        // For example, with currentHeight 800, movedY 1500 and screenHeight 2000,
                        // the sum 2300 is over the cap, so the height becomes 2000.
                        if (currentHeight + movedY >= screenHeight) {
                            layoutParams.height = screenHeight.coerceAtLeast(300)
                        } else {
                            layoutParams.height = (currentHeight + movedY).coerceAtLeast(300)
                        }
                    }
                    requestLayout()
                }

                MotionEvent.ACTION_UP ->{
                    // Commits the size, saves it under xfsWidth and xfsHeight (which
                    // onRotateHClick reads back) and reports it to the listener.
                    currentWidth = layoutParams.width
                    currentHeight = layoutParams.height
                    mmkv?.putInt2("xfsWidth", currentWidth)
                    mmkv?.putInt2("xfsHeight", currentHeight)
                    listener?.scaleUp(currentWidth, currentHeight)
                }
            }
            return true // 标记事件已处理
        }
    }

    /**
     * Called from every constructor, so all lateinit views exist once construction returns. The
     * layout is inflated directly into this view.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_procedure, this, true)
        btnAddDialogs = findViewById(R.id.btnAddDialogs)
        rootLayout = findViewById(R.id.ll_all)
        landscapeLayout = findViewById(R.id.rl_heng)
        portraitLayout = findViewById(R.id.rl_shu)
        tipTextH = findViewById(R.id.tvTipH)
        tipText = findViewById(R.id.tvTip)
        contentTextView = findViewById(R.id.tv_content)
        tvVertical = findViewById(R.id.tv_vertical)

        closeIcon = findViewById(R.id.image_destroy)
        closeIconH = findViewById(R.id.image_h_destroy)
        rotateIcon = findViewById(R.id.image_rotation)
        rotateIconH = findViewById(R.id.image_h_rotation)
        settingIcon = findViewById(R.id.image_setting)
        settingIconH = findViewById(R.id.image_h_setting)
        resetIcon = findViewById(R.id.image_reset)
        resetIconH = findViewById(R.id.image_h_reset)
        resizeIcon = findViewById(R.id.image_suofang)
        resizeIconH = findViewById(R.id.image_h_suofang)
        autoScrollView = findViewById(R.id.autoScrollView)
        autoScrollViewH = findViewById(R.id.autoScrollViewh)

        type = mmkv?.getInt("TEXT_TYPE") ?: 0

        updateTipVisibility()

        // 默认开启滚动
        if (type == 1) {
            autoScrollView.setOpenScroll(true)
            autoScrollViewH.setOpenScroll(true)
            autoScrollView.speed = 50
            autoScrollViewH.speed = 50

            RecordTranslateManager.getInstance().cancel()
        } else {
            // 取消录音
            RecordTranslateManager.getInstance().stop()
            autoScrollView.setOpenScroll(false)
            autoScrollViewH.setOpenScroll(false)
            autoScrollView.setScrolled(false)
            autoScrollViewH.isScrolled = false
        }

        // 设置字体和颜色
        var fontSize = mmkv?.getInt("xfTvSize") ?: 16
        if (fontSize <= 0) fontSize = 10


        val sizeFloat = fontSize.toFloat()
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeFloat)

        tvVertical.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeFloat)
        // textColor is the colour that updateContent reapplies; the colorId event recolours the
        // views without changing this field.
        textColor = Color.LTGRAY
        logObject("浮窗 字体 颜色 $textColor")
        contentTextView.setTextColor(textColor)
        tvVertical.setTextColor(textColor)

        mmkv?.getInt("xfBgAlpha")
        // Alpha 240 out of 255 leaves the background slightly see-through; the inflated root must
        // have a background.
        rootLayout.background.alpha = 240
        bindClickListeners()
    }

    /**
     * Fills only one view, chosen by rotationCount parity: even fills contentTextView and odd
     * fills tvVertical. It then resets that view's scroll container.
     */
    private fun updateContent() {
        if (rotationCount % 2 == 0) {
            contentTextView.text = fullText
            contentTextView.setTextColor(textColor)
            autoScrollView.reset()
        } else {
            tvVertical.text = fullText
            tvVertical.setTextColor(textColor)
            autoScrollViewH.reset()
        }
    }

    fun startScroll() {
        autoScrollView.startAutoScroll()
        autoScrollViewH.startAutoScroll()
    }

    /**
     * Empty content means the text is loaded by id from the database, or becomes empty if the id
     * is not found. DBEvent relies on this by passing an empty string. The id is stored so the
     * reset icons can open the editor.
     */
    fun setContent(id: Long, content: String) {
        this.dialogsId = id
        val string = content.ifEmpty {
            DialogDatabase.getInstance().getDialogById(id)?.content ?: ""
        }
        fullText = string
        pContent = string
        contentTextView.text = string
        tvVertical.text = string

        logObject("setContent$string")
        logObject("setContent --${string.isEmpty()}----${id}")
        btnAddDialogs.visibility = if (string.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Last content set by setContent; resetUnusedTime does nothing while it is empty.
     */
    private var pContent = ""
    fun notVipStart(onEnd: () -> Unit) {
        freeTimeMillis = mMemberFeatureManager.getUnUsedTime()
        // Ticks every 1000 ms. Each tick recomputes usedTime as budget minus remaining, so a
        // 300000 ms budget with 240000 ms left gives 60000. When the countdown ends, that amount
        // is added to the used total before onEnd runs.
        countdownTimer = CountdownTimerUtil(freeTimeMillis, 1000, { formattedTime, remainingMillis ->
            // 显示格式化后的时间内容
            usedTime = freeTimeMillis - remainingMillis
            tipTextH.text = "今日免费时长$formattedTime"
            tipText.text = "今日免费时长$formattedTime"
        }, {
            // 倒计时结束时执行的操作
            logObject("MemberFeatureManager 倒计时结束 强制暂停 已用时间:$usedTime")
            mMemberFeatureManager.addUsedTime(usedTime)
            onEnd()
        })
        countdownTimer?.start()

    }

    fun stopScroll() {
        autoScrollView.stopAutoScroll()
        autoScrollViewH.stopAutoScroll()
    }

    /**
     * For non-zero modes, VIP users see no tip, and other users see either the remaining free time
     * or the used-up message. isNewDay is queried before those checks, and here its result only
     * drives a log line.
     */
    fun updateTextType(type: Int) {
        textType = type
        if (type != 0) {
            if (VipStatus.getInstance().isVip) {
                tipText.visibility = GONE
                tipTextH.visibility = GONE
            } else {
                val newDay = mMemberFeatureManager.isNewDay()
                if (newDay) {
                    logObject("新的一天，重置用户体验时间")
                }
                tipText.visibility = VISIBLE
                tipTextH.visibility = VISIBLE
                if (mMemberFeatureManager.isTimeExceeded()) {
                    tipTextH.text = "今日免费时长已用完"
                    tipText.text = "今日免费时长已用完"
                } else {
                    tipTextH.text = "今日免费时长${(mMemberFeatureManager.getUnUsedTimeStr())}"
                    tipText.text = "今日免费时长${(mMemberFeatureManager.getUnUsedTimeStr())}"
                }
            }
        } else {
            updateTipVisibility()
            tipTextH.text = "双击暂停/开始提词"
            tipText.text = "双击暂停/开始提词"
        }
    }


    /**
     * A no-op until setOnMaxDurationListener runs, so an ending countdown does nothing before a
     * listener is set.
     */
    private var onMaxDuration: () -> Unit = {}

    /** The camera prompter's names for the free-time count-down: onMaxDuration runs when it is used up. */
    fun setOnMaxDurationListener(listener: () -> Unit) {
        onMaxDuration = listener
    }

    /**
     * VIP users get no countdown at all.
     */
    fun startFloatingTimer() {
        if (!VipStatus.getInstance().isVip) notVipStart { onMaxDuration() }
    }

    fun stopTimer() = notVipStop()

    /**
     * Adds the usedTime from the latest tick to the stored total, then cancels and drops the
     * timer.
     */
    fun notVipStop() {
        logObject("MemberFeatureManager 每次已用时间:$usedTime")
        mMemberFeatureManager.addUsedTime(usedTime)
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
            countdownTimer = null
        }
    }

    /**
     * Both close icons share one callback; the portrait icon is returned, and getCloseViewH
     * returns the landscape one.
     */
    fun getCloseView(onClick: () -> Unit): View {
        closeIcon.setOnClickListener { view ->
            onDestroyClick(onClick, view)
        }
        closeIconH.setOnClickListener { view ->
            onDestroyHClick(onClick, view)
        }
        return closeIcon
    }

    fun setResetClickListener(onClick: () -> Unit) {
        resetIcon.setOnClickListener { view ->
            onResetClick(onClick, view)
        }
        resetIconH.setOnClickListener { view ->
            onResetHClick(onClick, view)
        }
    }

    /**
     * The local type shadows the field and is read fresh from the store. With textType 0, tips
     * show only in mode 1; otherwise they are hidden for VIP users.
     */
    private fun updateTipVisibility() {
        val type = mmkv.getInt("TEXT_TYPE")
        logObject("----------$textType-----${type == 1}")
        if (textType == 0) {
            tipText.visibility = if (type == 1) View.VISIBLE else  View.GONE
            tipTextH.visibility = if (type == 1) View.VISIBLE else  View.GONE
        } else {
            val vip = VipStatus.getInstance().isVip
            tipText.visibility = if (vip) View.GONE else  View.VISIBLE
            tipTextH.visibility = if (vip) View.GONE else  View.VISIBLE
        }
    }

    private fun onSettingClick(view: View) {
        showSettingDialog()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onSettingHClick(view: View) {
        showSettingDialog()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onAddDialogsClick(view: View) {
        showDialogsList()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Shows the landscape layout and flips it with each click: an odd count sets 180 degrees and
     * an even count sets 0, with no animation.
     */
    private fun onRotateClick(view: View) {
        rotationCount++
        when (rotationCount % 2) {
            0 -> { // 横屏默认
                landscapeLayout.visibility = VISIBLE
                portraitLayout.visibility = GONE
                landscapeLayout.rotation = 0F
            }
            1 -> { // 横屏倒置
                landscapeLayout.visibility = VISIBLE
                portraitLayout.visibility = GONE
                landscapeLayout.rotation = 180F
            }
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Shows the portrait layout and flips it by the parity of rotationCountH, then restores the
     * window size.
     */
    private fun onRotateHClick(view: View) {
        rotationCountH++
        when (rotationCountH % 2) {
            0 -> { // 竖屏默认态
                portraitLayout.visibility = VISIBLE
                landscapeLayout.visibility = GONE
                portraitLayout.rotation = 0F
            }

            1 -> { // 竖屏倒置
                portraitLayout.visibility = VISIBLE
                landscapeLayout.visibility = GONE
                portraitLayout.rotation = 180F
            }
        }


        var dp2px = ScreenUtils.dp2px(DEFAULT_WIDTH)
        var dp2px2 = ScreenUtils.dp2px(DEFAULT_HEIGHT)
        // The saved size is used only when a non-zero width was stored by ScaleListener; otherwise
        // DEFAULT_WIDTH by DEFAULT_HEIGHT dp is converted to pixels. currentWidth and
        // currentHeight are not changed here.
        if (mmkv?.getInt("xfsWidth") != 0) {
            dp2px = mmkv?.getInt("xfsWidth") ?: dp2px
            dp2px2 = mmkv?.getInt("xfsHeight") ?: dp2px2
        }
        layoutParams.width = dp2px
        layoutParams.height = dp2px2
        requestLayout()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Pauses both scroll views before running the caller's close callback.
     */
    private fun onDestroyClick(onClick: () -> Unit, view: View) {
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false)
        }
        if (autoScrollViewH.isScrolled) {
            autoScrollViewH.isScrolled = false
        }

        onClick()

        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onDestroyHClick(onClick: () -> Unit, view: View) {
        if (autoScrollView.isScrolled()) {
            autoScrollView.setScrolled(false)
        }
        if (autoScrollViewH.isScrolled) {
            autoScrollViewH.isScrolled = false
        }

        onClick()

        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * dialogsId stays -1 until content is set, so with no dialogue chosen it shows a toast and
     * stops. Otherwise the caller's callback runs before the edit screen opens for that id.
     */
    private fun onResetClick(onClick: () -> Unit, view: View) {
        if (dialogsId < 0) {
            showMsgToast("请先选择台词")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        onClick()
        context.startDialogueLinesEditActivity(dialogsId, true)
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onResetHClick(onClick: () -> Unit, view: View) {
        if (dialogsId < 0) {
            showMsgToast("请先选择台词")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        onClick()

        context.startDialogueLinesEditActivity(dialogsId, true)
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    interface OnActionUpListener {
        fun moveUp()
        fun scaleUp(w: Int, h: Int)
    }

    fun getDialogsId() = dialogsId

    /**
     * -1 means no dialogue has been chosen; setContent replaces it.
     */
    private var dialogsId = -1L
    /**
     * initViews replaces this with light gray before the views are first coloured.
     */
    private var textColor = -1 //默认白色
    private var fullText: String = ""


    /**
     * Skips the animation when the view is already at the target angle. The animation runs from
     * the current angle over 10 ms, so the turn is near-instant.
     */
    private fun animateRotation(view: View, targetRotation: Float) {
        if (view.rotation != targetRotation) { // 检查是否需要动画
            ObjectAnimator.ofFloat(view, "rotation", view.rotation, targetRotation).apply {
                duration = 10 // 设置动画时长
                interpolator = DecelerateInterpolator() // 设置插值器
                start() // 开始动画
            }
        }
    }

    /**
     * Each state shows exactly one layout. State 0 also sets the rotation directly after starting
     * the animation; the other states rely on the animator alone.
     */
    private fun applyLayoutState() {
        when (layoutState) {
            0 -> { // 竖屏默认态
                // 竖屏动画旋转0度
                animateRotation(portraitLayout, 0f)
                portraitLayout.visibility = VISIBLE
                landscapeLayout.visibility = GONE
                portraitLayout.rotation = 0F
            }

            1 -> { // 横屏倒置
                animateRotation(landscapeLayout, 180f)
                portraitLayout.visibility = GONE
                landscapeLayout.visibility = VISIBLE
            }

            2 -> { // 竖屏倒置
                animateRotation(portraitLayout, 180f)
                portraitLayout.visibility = VISIBLE
                landscapeLayout.visibility = GONE
            }

            3 -> { // 横屏默认
                animateRotation(landscapeLayout, 0f)
                portraitLayout.visibility = GONE
                landscapeLayout.visibility = VISIBLE
            }
        }
    }

    /**
     * Clears unUsedTime only once some content has been set.
     */
    fun resetUnusedTime() {
        if (pContent.isEmpty()) return
        unUsedTime = 0
    }

    /**
     * Rotation 0 steps forward and any other value steps back; for example, state 3 with rotation
     * 0 gives (3 + 1 + 4) % 4 = 0.
     */
    fun rotateLayout(rotation: Int) {
        if (rotation == 0) {
            changeLayoutState(1)
        } else {
            changeLayoutState(-1)
        }
    }

    private fun resetTextAdapter() {
        mTextConfigAdapter.selectType(1) // 恢复字体可选状态
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    // 监听内容变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: DBEvent) {
        setContent(e.id, "")
    }

    /**
     * Pairs with register2. It cancels the timer without adding usedTime to the stored total, and
     * destroys both scroll views.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
            countdownTimer = null
        }
        autoScrollView.destroy()
        autoScrollViewH.destroy()
    }

    // 重写performClick方法
    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun setFloatingManager(floatingWindowManager: FloatingWindowManager) {
        this.floatingWindowManager = floatingWindowManager
    }

    fun setOnActionUpListener(listener: OnActionUpListener) {
        this.listener = listener
    }

    /**
     * Call once after construction and before events are expected, because EventBus rejects a
     * second registration of the same object. It also sets the default window size in pixels.
     */
    fun register2() {
        EventBus.getDefault().register(this)
        initSpeechRecognizer()
        currentWidth = ScreenUtils.dp2px(DEFAULT_WIDTH)
        currentHeight = ScreenUtils.dp2px(DEFAULT_HEIGHT)
    }

    // 监听配置变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTextConfigDataMessage(event: TextFloatConfigData?) {
        // A null event maps to id -1.
        val id = event?.id ?: -1
        when (id) {
            TextFloatConfigData.selectId -> {
                logObject("选择的->${event?.value ?: 0}")
                // The new mode is read from TEXT_TYPE in the store, not from the event's value,
                // which is only logged; the store must be updated before this event is posted.
                if (mmkv.getIntOrDefault("TEXT_TYPE", 0) == 1) {
                    // 提词台词滚动
                    RecordTranslateManager.getInstance().cancel()
                    updateTipVisibility()
                    autoScrollView.setOpenScroll(true)
                    autoScrollViewH.setOpenScroll(true)
                    notScrolling = false
                    autoScrollView.setScrolled(true)
                    autoScrollViewH.isScrolled = true
                    val hasSpeedItem = mTextConfigAdapter.data.any { it?.id == TextFloatConfigData.speedId }
                    // 若语速项不存在，添加到列表
                    if (!hasSpeedItem) {
                        val speedItem = TextFloatConfigData(TextFloatConfigData.speedId)
                        mTextConfigAdapter.addData(1, speedItem)
                    }
                } else {
                    RecordTranslateManager.getInstance().stop()
                    // 手动语音识别
                    updateTipVisibility()
                    autoScrollView.setOpenScroll(false)
                    autoScrollViewH.setOpenScroll(false)
                    notScrolling = true
                    resetUnusedTime()
                    autoScrollView.setScrolled(false)
                    resetUnusedTime()
                    autoScrollViewH.isScrolled = false
                    // 延迟后恢复字体可选状态
                    postDelayed({
                        resetTextAdapter() // 恢复字体可选状态
                    }, 100)
                }
            }
            TextFloatConfigData.speedId -> {
                var value = event?.speed ?: 0
                // The speed is stored and applied as 100 minus the event's value, so 30 becomes 70
                // and a missing speed becomes 100.
                val speedValue = (100 - value).toLong()
                mmkv.putLong2("TEXT_SPEED", speedValue)
                autoScrollView.speed = speedValue
                autoScrollViewH.speed = speedValue

            }
            TextFloatConfigData.colorId -> {
                // Saves the colour and applies it to both views; a missing colour falls back to
                // light gray.
                mmkv.putInt2("xfTvClr", event?.color ?: Color.LTGRAY)
                logObject("-----${event?.color?.toString() ?: 10000}")
                contentTextView.setTextColor(event?.color ?: Color.LTGRAY)
                tvVertical.setTextColor(event?.color ?: Color.LTGRAY)
            }
            TextFloatConfigData.sizeId -> {
                val textSize = event?.size ?: 16
                // Saved under xfTvSize, which initViews reads back on the next construction; both
                // views use sp.
                mmkv.putInt2("xfTvSize", textSize)
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, event?.size?.toFloat() ?: 18f)
                tvVertical.setTextSize(TypedValue.COMPLEX_UNIT_SP, event?.size?.toFloat() ?: 18f)
            }
            TextFloatConfigData.rotationId -> {
                val rotation = event?.rotation ?: 0
                rotateLayout(rotation)
            }
        }
    }

    /**
     * Scrolling is on exactly when the mode read in initViews is 1.
     */
    fun applyScrollState() {
        autoScrollView.setScrolled(type == 1)
        autoScrollViewH.isScrolled = type == 1
    }

    fun resetAllScrollViews() {
        autoScrollView.reset()
        autoScrollViewH.reset()
        autoScrollView.reset()
        autoScrollViewH.reset()
    }

    fun getCloseViewH(): View {
        return closeIconH
    }

    /**
     * Created lazily and kept for the view's lifetime, so the settings list keeps its state
     * between openings of the dialog.
     */
    private val mMemberFeatureManager: MemberFeatureManager by lazy { MemberFeatureManager() }
    private val mTextConfigAdapter: TextConfigFloatWindowAdapter by lazy { TextConfigFloatWindowAdapter() }

    // 获取屏幕宽度和高度
    private val screenWidth by lazy { ScreenUtils.getScreenWidth(context) }

    private val screenHeight by lazy { ScreenUtils.getScreenHeight(context) }

    fun getResizeViewH(): View {
        return resizeIconH
    }

    fun getResizeView(): View {
        return resizeIcon
    }

    companion object {
        private const val DEFAULT_X = 20
        private const val DEFAULT_Y = 14
        /**
         * Both sizes are in dp and are converted with ScreenUtils.dp2px. DEFAULT_HEIGHT_CONSTRAINT
         * is used in pixels, as the free space kept below the window while dragging.
         */
        const val DEFAULT_WIDTH = 330    // dp
        const val DEFAULT_HEIGHT = 300   // dp
        const val DEFAULT_BG_ALPHA = 240
        const val DEFAULT_HEIGHT_CONSTRAINT = 240
        private const val TAG = "ProcedureView"
    }

    // 构造函数
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

}
