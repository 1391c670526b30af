/*
 * Runs a teleprompter screen that shows a saved script in a text view and moves through it either
 * by automatic scrolling or by following speech recognition. The script comes from the dialog
 * database, first through the "id" intent extra and later from a bottom-sheet list. Text colour,
 * size and speed are read from and written to MMKV. The start, pause and tap handlers share the
 * isStart and isPause flags and the stored TEXT_TYPE value, where 0 drives SpeechRecognizerManager
 * and 1 drives autoScrollView. Settings changes arrive as TextFloatConfigData events delivered on
 * the main thread by EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.cyranor.camera.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyranor.camera.adapter.DialogFloatSelectAdapter
import com.cyranor.camera.adapter.TextConfigFloatWindowAdapter
import com.camera.library.db.Dialog2
import com.camera.library.db.DialogDatabaseHelper as DialogDatabase
import com.cyranor.camera.entity.TextFloatConfigData
import com.cyranor.camera.utils.MMKV
import com.cyranor.camera.utils.ScreenUtils
import com.cyranor.camera.utils.RecordTranslateManager as SpeechRecognizerManager
import com.cyranor.camera.utils.TextConfigProvider
import com.cyranor.camera.utils.WeakHandler
import com.cyranor.camera.utils.cleanString
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.showMsgToast
import com.cyranor.camera.widget.SpaceItemDecoration
import com.cyranor.cameralibrary.R
import com.cyranor.cameralibrary.databinding.ActivityTelePlantBinding
import com.my.xze.utils.StringUtil
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max
import kotlin.math.min

class TelePlantActivity : AppCompatActivity() {

    /**
     * isStart is true between a start press and the next end press on llStart; isPause matters
     * only while isStart is true, and every stop clears it.
     */
    private var isStart = false
    private var isMirrored = false
    private var isPause = false
    /**
     * isPortrait only tracks the orientation this screen last requested. It starts true and also
     * sets the sheet width in updateLayoutParams.
     */
    private var isPortrait = true
    /**
     * Fallback text colour, kept when the stored xfTvClr value is 0.
     */
    private var contentOriginColor: Int =  Color.parseColor("#333333")

    protected val mmkv by lazy { MMKV.getDefault() }
    private lateinit var binding : ActivityTelePlantBinding
    private val mTextConfigAdapter by lazy { TextConfigFloatWindowAdapter() }
    /**
     * Runs the delayed hiding of controls after a tap on the main thread.
     */
    private val mWeakHandler = WeakHandler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTelePlantBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Until the unregister in onDestroy, showTextConfigDataMessage receives every
        // TextFloatConfigData posted on the default bus.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarDarkFont(true)
            .titleBar(binding.ivState)
            .init()
        // binding must already be set here, because all three init steps touch its views.
        init()
    }

    /**
     * Listeners are set first, then the stored style and script are applied, then the recognition
     * callback is set; nothing starts recognition or scrolling yet.
     */
    private fun init() {
        initListener()
        initData()
        initSpeechRecognizer()
    }

    private fun initListener() {
        binding.apply {
            btnAddDialogs.setOnClickListener {
                showDialogsList()
            }

            btnSwitch.setOnClickListener {
                showDialogsList()
            }

            llStart.setOnClickListener {
                startOrStop()
            }

            btPause.setOnClickListener {
                startOrPause()
            }

            btnBack.setOnClickListener {
                finish()
            }
            btnOrientation.setOnClickListener {
                toggleScreenOrientation()
            }
            btnMirror.setOnClickListener {
                toggleMirrorEffect()
            }
            btnSetting.setOnClickListener {
                showSettingDialog()
            }
            // A tap on the scroll view only reveals the controls while the prompter runs; while it
            // is stopped the tap changes nothing.
            autoScrollView.mSimpleOnGestureListener = object :
                GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    logObject("onSingleTapUp:${autoScrollView.getOpenScroll()}")
                    if (isStart) {
                        ivState.isVisible = true
                        btPause.isVisible = true
                        btnSwitch.isVisible = true
                        llStart.isVisible = true
                        mWeakHandler.postDelayed({
                            // The hide is skipped if the prompter was stopped during the 3000 ms,
                            // so the stopped layout stays intact.
                            if (isStart) {
                                btPause.isVisible = false
                                // isInvisible keeps ivState's layout space, which ImmersionBar
                                // uses as the title bar area, while the other controls are removed
                                // from layout.
                                ivState.isInvisible = true
                                btnSwitch.isVisible = false
                                llStart.isVisible = false
                            }
                        }, 3000)
                    }
                    return super.onSingleTapUp(e)
                }
            }
        }
    }

    private fun initData() {
        // A stored 0 keeps #333333, and any other stored value becomes the colour; if mmkv is
        // null, 0xFFCCCCCC is used instead.
        val colorKey = mmkv?.getInt("xfTvClr") ?: 0xFFCCCCCC.toInt()
        contentOriginColor = if (colorKey == 0) contentOriginColor else colorKey
        logObject("提词板 字体 颜色 $colorKey")
        // A stored size of 0 or below gives 10 sp, a null mmkv gives 16 sp, and a stored 24 gives
        // 24 sp.
        val size = (mmkv?.getInt("xfTvSize") ?: 16).takeIf { it > 0 } ?: 10
        binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        binding.tvContent.setTextColor(contentOriginColor)
        // A missing extra gives id -1. Whatever the lookup returns, an absent or empty content
        // leaves btnAddDialogs visible and the view blank.
        val id = intent?.getLongExtra("id", -1L) ?: -1L
        val item = DialogDatabase.getInstance().getDialogById(id)
        val content = item?.content.orEmpty()
        val existsContent = content.isNotEmpty()
        binding.btnAddDialogs.isGone = existsContent
        binding.tvContent.text = content
    }

    /**
     * Pausing stops recognition in mode 0, using stop rather than the cancel used when ending, and
     * halts scrolling in every mode. Resuming restarts whichever mode TEXT_TYPE names at that
     * moment. Both branches leave the controls visible.
     */
    private fun startOrPause() {
        logObject("isPause:$isPause")
        val textMode = mmkv.getIntOrDefault("TEXT_TYPE", 0)
        if (isPause) {
            logObject("decodeInt:$textMode")
            binding.autoScrollView.apply {
                if (textMode == 1) {
                    setOpenScroll(true)
                    setScrolled(true)
                }
            }
            if (textMode == 0) {
                SpeechRecognizerManager.getInstance().start()
            }
            logObject("开始提词 -----------")
            isPause = false
            binding.btPause.setImageResource(R.drawable.icon_plant_start)
            binding.ivState.isVisible = true
            binding.btnSwitch.isVisible = true
            binding.llStart.isVisible = true
        } else {
            if (textMode == 0) {
                SpeechRecognizerManager.getInstance().stop()
            }
            binding.autoScrollView.apply {
                setOpenScroll(false)
                setScrolled(false)
            }
            logObject("暂停 -----------")
            isPause = true
            binding.ivState.isVisible = true
            binding.btPause.setImageResource(R.drawable.icon_play_blue)
            binding.btnSwitch.isVisible = true
            binding.llStart.isVisible = true
        }
    }

    /**
     * With no script, this only shows a toast and leaves both flags unchanged. Starting in mode 0
     * starts recognition, and in mode 1 it opens and starts scrolling; either way the controls are
     * hidden so only the text shows.
     */
    private fun startOrStop() {
        if (StringUtil.isEmpty(binding.tvContent.text.toString())) {
            showMsgToast("请先选择台词!")
            return
        }
        binding.apply {
            isStart = !isStart
            logObject("isStart:$isStart")
            val textMode = mmkv.getIntOrDefault("TEXT_TYPE", 0)
            if (isStart) {
                if (textMode == 0) {
                    SpeechRecognizerManager.getInstance().start()
                }
                logObject("decodeInt:$textMode")
                autoScrollView.apply {
                    if (textMode == 1) {
                        setOpenScroll(true)
                        setScrolled(true)
                    }
                }
                logObject("开始提词 -----------")
                btnStart.text = "结束提词"
                btPause.isVisible = false
                ivState.isInvisible = true
                btnSwitch.isVisible = false
                llStart.isVisible = false
            } else {
                // Ending cancels recognition in mode 0 and halts scrolling. It also clears isPause
                // and restores the start icon, so the next run begins unpaused.
                if (textMode == 0) {
                    SpeechRecognizerManager.getInstance().cancel()
                }
                autoScrollView.apply {
                    setOpenScroll(false)
                    setScrolled(false)
                }
                logObject("暂停提词 -----------")
                isPause = false
                btPause.setImageResource(R.drawable.icon_plant_start)
                btnStart.text = "开始提词"
                ivState.isVisible = true
                // btPause stays hidden while stopped; it only becomes reachable through a tap
                // during a run.
                btPause.isVisible = false
                btnSwitch.isVisible = true
                llStart.isVisible = true
            }
        }
    }

    /**
     * Flips the flag and requests a fixed portrait or landscape orientation instead of following
     * the sensor.
     */
    private fun toggleScreenOrientation() {
        isPortrait = !isPortrait
        requestedOrientation = if (isPortrait) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun toggleMirrorEffect() {
        isMirrored = !isMirrored
        // A scaleX of -1 flips the text horizontally over 150 ms, and the next call animates it
        // back to 1.
        binding.tvContent.animate()
            .scaleX(if (isMirrored) -1f else 1f)
            .setDuration(150)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Shows a bottom sheet listing every saved dialog, sized by updateLayoutParams for the current
     * orientation.
     */
    private fun showDialogsList() {
        val customDialog = CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_float_window_dialogs) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View>(R.id.clGroup)?.let {
                    updateLayoutParams(it)
                }
                v?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    dialog?.dismiss()
                }
                v?.findViewById<RecyclerView>(R.id.rvList)?.apply {
                    val adapter = DialogFloatSelectAdapter().also { this.adapter = it }
                    var dialogsItems: List<Dialog2>? = null
                    (context as AppCompatActivity).lifecycleScope.launch {
                        dialogsItems = withContext(Dispatchers.IO) {
                            DialogDatabase.getInstance().getAllDialogs()
                        }
                        adapter.setList(dialogsItems)
                    }

                    adapter.setOnItemClickListener { _, view, position ->
                        onDialogItemClick(adapter, dialog, view, position)
                    }
                }
            }
        }).setMaskColor(Color.parseColor("#4D000000"))
        customDialog.setAlign(CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * Picking a row replaces the shown script with that row's content, or empty text if the
     * content is null, and then closes the sheet. The running state, scrolling and recognition are
     * left as they were.
     */
    private fun onDialogItemClick(
        adapter: DialogFloatSelectAdapter,
        dialog: CustomDialog?,
        view: View,
        position: Int
    ) {
        binding.btnAddDialogs.isVisible = false
        val item = adapter.getItem(position)
        val content = item.content.orEmpty()
        binding.tvContent.text = content
        dialog?.dismiss()
    }

    /**
     * Shows the settings sheet. Its rows post TextFloatConfigData events that
     * showTextConfigDataMessage handles.
     */
    private fun showSettingDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_float_window_setting) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View>(R.id.clGroup)?.let {
                    updateLayoutParams(it)
                }
                v?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    dialog?.dismiss()
                }
                v?.findViewById<RecyclerView>(R.id.rvList)?.apply {
                    adapter = mTextConfigAdapter
                    addItemDecoration(SpaceItemDecoration(15))
                    layoutManager = LinearLayoutManager(context)
                    // The adapter's current rows are reused, so a speed row added on a mode switch
                    // survives reopening; only an empty adapter is filled from TextConfigProvider.
                    // The list is copied before setList.
                    val currentUserList = mTextConfigAdapter.data.takeIf { it.isNotEmpty() }
                        ?: TextConfigProvider.getConfigList()
                    mTextConfigAdapter.setList(currentUserList.toList().toMutableList())
                }
            }
        }, CustomDialog.ALIGN.BOTTOM)
            .setMaskColor(Color.parseColor("#4D000000"))
            .setCancelable(true)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<CustomDialog>() {
                // Closing the sheet stops and resets autoScrollView in every mode, even while
                // isStart is true.
                override fun onDismiss(dialog: CustomDialog?) {
                    binding.autoScrollView.setScrolled(false)
                    binding.autoScrollView.reset()
                    super.onDismiss(dialog)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTextConfigDataMessage(item: TextFloatConfigData?) {
        logObject("showTextConfigDataMessage  --------------->")
        // A null event gives type -1, which matches no branch, so nothing changes.
        val type = item?.type ?: -1
        when (type) {
            TextFloatConfigData.TYPE_MODE -> {
                logObject("选择的->${item?.selectIndex ?: 0}")
                val hasOpenCaptions = mTextConfigAdapter.data.none { config ->
                    config?.type == TextFloatConfigData.TYPE_SPEED
                }
                // The branch follows the stored TEXT_TYPE, not the event's selectIndex.
                val textMode = mmkv.getIntOrDefault("TEXT_TYPE", 0)
                if (textMode == 1) {
                    // 自动滚动模式
                    SpeechRecognizerManager.getInstance().cancel()
                    binding.autoScrollView.setOpenScroll(true)
                    binding.autoScrollView.setScrolled(true)
                    // The speed row is inserted at index 1 only when none exists, so switching to
                    // mode 1 repeatedly never adds a duplicate.
                    if (mTextConfigAdapter.data.all { config -> config?.type != TextFloatConfigData.TYPE_SPEED }) {
                        mTextConfigAdapter.addData(1, TextFloatConfigData(TextFloatConfigData.TYPE_SPEED))
                    }
                } else {
                    // 语音识别跟随模式
                    // Recognition starts here only while the prompter runs; otherwise start does it.
                    if (isStart && !isPause) SpeechRecognizerManager.getInstance().start()
                    binding.autoScrollView.setOpenScroll(false)
                    binding.autoScrollView.setScrolled(false)
                    // Removal waits 100 ms and only drops index 1 if that row is the speed row.
                    binding.autoScrollView.postDelayed({
                        if (mTextConfigAdapter.data.getOrNull(1)?.type == TextFloatConfigData.TYPE_SPEED) {
                            mTextConfigAdapter.removeAt(1)
                        }
                    }, 100)
                }
            }
            TextFloatConfigData.TYPE_SPEED -> {
                // The speed is stored inverted: a value of 30 becomes 70, which is saved as
                // TEXT_SPEED and given to autoScrollView; a null event value gives 100.
                val speed = 100L - (item?.speed ?: 0)
                mmkv.putLong2("TEXT_SPEED", speed)
                binding.autoScrollView.speed = speed
            }
            TextFloatConfigData.TYPE_COLOR -> {
                // A null colour stores and applies 0xFFCCCCCC.
                mmkv.putInt2("xfTvClr", item?.color ?: 0xFFCCCCCC.toInt())
                logObject("-----${item?.color?.toString() ?: 10000}")
                binding.tvContent.setTextColor(item?.color ?: 0xFFCCCCCC.toInt())
            }
            TextFloatConfigData.TYPE_SIZE -> {
                mmkv.putInt2("xfTvSize", item?.textSize ?: 16)
                binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, item?.textSize?.toFloat() ?: 18F)
            }
        }
    }

    private fun initSpeechRecognizer() {
        // Only the callback is set when the screen is created. Recognition starts when the user
        // presses start.
        SpeechRecognizerManager.getInstance().setCallback(object : SpeechRecognizerManager.RecordCallback {
            // Each recognised text is cleaned and passed with the full script and the scroll view
            // to highlightText, which decides what to highlight and where to scroll.
            override fun onTextChanged(text: String?) {
                super.onTextChanged(text)
                val content = text?.cleanString().orEmpty()
                logObject("返回内容:$content")
                binding.tvContent.highlightText(binding.tvContent, binding.autoScrollView, binding.tvContent.text.toString(), content)
            }
        })
    }

    private fun updateLayoutParams(view: View) {
        // The shorter screen side is used in portrait and half the longer side otherwise. On a
        // 1080×2340 screen the width is 1080 when isPortrait is true and 1170 otherwise.
        val screenWidth = max(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        val adjustedWidth = if (isPortrait) min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) else screenWidth / 2
        // The width is set on the existing params, and requestLayout applies it.
        view.layoutParams = view.layoutParams.apply {
            width = adjustedWidth
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view.requestLayout()
    }

    private fun setFullScreen() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.window.run {
                setDecorFitsSystemWindows(false)
                val controller = insetsController
                controller?.hide(WindowInsets.Type.systemBars())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recognition is cancelled on destroy, in case it is still running.
        SpeechRecognizerManager.getInstance().cancel()
        // This unregister pairs with the register in onCreate, so events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }
}
