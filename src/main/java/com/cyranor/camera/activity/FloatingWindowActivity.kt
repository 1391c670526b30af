/*
 * Shows a chosen script text, lets the user style it, and starts or stops a floating-window
 * service that receives the script id. onCreate inflates the binding, registers with EventBus,
 * then loads the script and saved style in init before wiring clicks in initListener. The toggle
 * button's label decides whether a tap starts or stops the service, and FloatWindow events rewrite
 * that label. TextConfigData events from the config list change scrolling, speed, color, size and
 * rotation, saving most values to mmkv so init can restore them. A broadcast with action
 * com.my.teleprompter.CLOSE_ACTIVITY finishes the screen, and onDestroy releases the receiver,
 * EventBus and timer.
 */
package com.cyranor.camera.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.camera.library.db.Dialog2
import com.camera.library.db.DialogDatabaseHelper as DialogDatabase
import com.app.camera.entity.TextConfigData
import com.app.camera.event.FloatWindow
import com.cyranor.camera.adapter.DialogFloatSelectAdapter
import com.cyranor.camera.adapter.TextConfigAdapter
import com.cyranor.camera.utils.CountdownTimerUtil
import com.cyranor.camera.utils.FloatingWindowService
import com.cyranor.camera.utils.MemberFeatureManager
import com.cyranor.camera.utils.SpeechRecognizerUtils
import com.cyranor.camera.utils.TextConfigProvider
import com.my.xze.config.VipManager2 as VipManager
import com.cyranor.camera.utils.mmkvExt
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.showMsgToast
import com.cyranor.camera.widget.SpaceItemDecoration
import com.cyranor.cameralibrary.R
import com.cyranor.cameralibrary.databinding.ActivityFloatingWindowBinding
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.teleprompter.app.event.FloatWindowTime
import core.common.util.permission.PermissionHelper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatingWindowActivity : AppCompatActivity() {
    private lateinit var binding: ActivityFloatingWindowBinding
    /**
     * Created only by startCountdown; cancelled and cleared both in onDestroy and when a
     * FloatWindow event reports isOpen.
     */
    private var countdownTimer: CountdownTimerUtil? = null
    /**
     * Holds the remaining free time captured when startCountdown builds the timer.
     */
    private var unUsedTime = 0L
    /**
     * Written only by the ROTATE branch of showTextConfigDataMessage.
     */
    private var rotate90 = 0
    /**
     * Set to true after the service is started from the toggle, and to false after it is stopped.
     */
    private var openWindow: Boolean = false
    protected val mmkv by lazy { mmkvExt }
    private val memberFeatureManager by lazy { MemberFeatureManager() }
    /**
     * Id of the shown script, with -1 meaning none. It comes from the intent's "id" extra, is
     * replaced by a pick from the bottom list, and is passed to the service under the same key.
     */
    private var pid: Long = -1L

    /**
     * Default script color, used when the saved color reads as 0.
     */
    private var contentOriginColor = Color.WHITE
    /**
     * One lazily built intent serves both start and stop calls, so both target the same service;
     * the "id" extra is put on it just before each start.
     */
    private val floatingWindowServiceIntent by lazy {
        Intent(
            this@FloatingWindowActivity,
            FloatingWindowService::class.java
        )
    }
    private val textConfigAdapter by lazy { TextConfigAdapter() }

    @SuppressLint("SetTextI18n")
    private fun init() {// 检查是否是新的一天
        if (memberFeatureManager.isNewDay()) {
            logObject("新的一天，重置用户体验时间")
        }
        // Shows today's remaining free time, which later FloatWindowTime events and countdown
        // ticks overwrite.
        binding.tvTime.text ="今日免费时长"+ memberFeatureManager.getUnUsedTimeStr()

        val intent = intent
        // A null intent or a missing extra both give -1. If no script is found, the text becomes
        // empty.
        pid = intent?.getLongExtra("id", -1L) ?: -1L
        val dialog = DialogDatabase.getInstance().getDialogById(pid)
        val contents = dialog?.content ?: ""
        logObject("悬浮窗页面 台词:${contents}")
        binding.tvWord.text = contents

        // 应用之前保存的颜色
        val textColor = mmkv?.getInt("xfTvClr") ?: Color.LTGRAY
        // Falls back to LTGRAY when mmkv is null, and a stored 0 keeps the white default. For
        // example, a stored 0 gives white, while a stored red gives red.
        contentOriginColor = if (textColor == 0) contentOriginColor else textColor
        logObject("浮窗 字体 颜色 $textColor")
        // 应用之前保存的字号
        var textSize = mmkv?.getInt("xfTvSize") ?: 16
        // Sizes of zero or below become 10sp, so a stored 0 shows 10sp text; a null mmkv gives
        // 16sp.
        textSize = if (textSize <= 0) 10 else textSize
        binding.tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        binding.tvWord.setTextColor(contentOriginColor)
        // The add-script button appears only while there is no script text; picking one from the
        // list hides it again.
        binding.btnAddDialogs.visibility = if (contents.isEmpty()) View.VISIBLE else View.GONE
        val filter = IntentFilter("com.my.teleprompter.CLOSE_ACTIVITY")
        // Registered here and unregistered in onDestroy, so init must run only once per instance
        // or the second registration would be left unpaired.
        registerReceiver(closeReceiver, filter)

        binding.recyclerView.adapter = textConfigAdapter
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(20))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // When speech recognition is available, SPEED entries are dropped from the config list;
        // otherwise the full list is shown.
        val list = if (SpeechRecognizerUtils.isRecognitionAvailable()){
            TextConfigProvider.getConfigList().filter {
                it.type != TextConfigData.SPEED
            }
        }else{
            TextConfigProvider.getConfigList()
        }

        textConfigAdapter.setList(list)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before ImmersionBar uses the title bar and before init reads its
        // views.
        binding = ActivityFloatingWindowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(binding.titleBar).init()

        // Registration comes before init, so events posted while the screen sets up reach the
        // subscriber methods below on the main thread.
        EventBus.getDefault().register(this)
        initAndBind()
    }

    private fun initAndBind() {
        init()
        initListener()
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        logObject("--------------------onDestroy")
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(closeReceiver)
        binding.autoScrollView.destroy()
        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun onResume() {
        super.onResume()
        val isVip = VipManager.getInstance().isVip()
        // Rechecked on every resume, so coming back from the VIP center hides the upgrade group as
        // soon as the user is VIP.
        binding.groupVip.visibility = if (isVip) View.GONE else View.VISIBLE
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFloatWindow(event: FloatWindow) {
        // When isOpen is true, any running countdown is stopped and the label is set to the start
        // text. Otherwise the label is set to the stop text, which the toggle later reads to
        // decide its action.
        val open = event.isOpen
        if (open) {
            countdownTimer?.cancel()
            countdownTimer = null
            binding.btnToggle.text = "开启悬浮窗"
        } else {
            binding.btnToggle.text = "停止悬浮窗"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFloatWindowTime(event: FloatWindowTime) {
        // A null or empty time is ignored, and the label keeps its last value.
        if (event.time.isNullOrEmpty()) return
        binding.tvTime.text = "今日免费时长" + event.time
    }

    private fun initListener() {
        binding.btnClose.setOnClickListener {
            finish()
        }

        binding.btnAddDialogs.setOnClickListener {
            showDialogsList()
        }
        // The three app icons in one row act as a single choice: the tapped icon gets the check
        // background, and its siblings, found through the shared parent, have their background
        // cleared with resource 0.
        textConfigAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivOpenTiktok -> {
                    view.setBackgroundResource(R.drawable.rect_bg_app_check)
                    (view.parent as View).findViewById<View>(R.id.ivOpenBli)?.setBackgroundResource(0)
                    (view.parent as View).findViewById<View>(R.id.ivOpenKs)?.setBackgroundResource(0)
                }

                R.id.ivOpenBli -> {
                    view.setBackgroundResource(R.drawable.rect_bg_app_check)
                    (view.parent as View).findViewById<View>(R.id.ivOpenTiktok)?.setBackgroundResource(0)
                    (view.parent as View).findViewById<View>(R.id.ivOpenKs)?.setBackgroundResource(0)
                }

                R.id.ivOpenKs -> {
                    view.setBackgroundResource(R.drawable.rect_bg_app_check)
                    (view.parent as View).findViewById<View>(R.id.ivOpenTiktok)?.setBackgroundResource(0)
                    (view.parent as View).findViewById<View>(R.id.ivOpenBli)?.setBackgroundResource(0)
                }
            }
        }

        binding.btnVip.setOnClickListener {
            openVipCenter()
        }

        binding.btnToggle.setOnClickListener {
            // Nothing happens beyond a prompt to add a script when no script text is shown.
            if (binding.tvWord.text.toString()
                    .isEmpty()
            ) return@setOnClickListener showMsgToast("请添加台词")
            val buttonText = binding.btnToggle.text.toString()
            // Clears the stored RIGHT_OR_LEFT value on every tap, before the VIP check.
            mmkv.putString2("RIGHT_OR_LEFT", "")
            // Only non-VIP users whose free time has run out are stopped here, and only when the
            // label is not the stop text. Stopping the window therefore always goes through.
            if (!VipManager.getInstance()
                    .isVip() && memberFeatureManager.isTimeExceeded() && buttonText != "停止悬浮窗"
            ) {
                showMsgToast("提词器今日免费时长已用完，开通会员无限制使用")
                openVipCenter()
                return@setOnClickListener
            }
            requestRecordAudioPermission()
        }

    }

    private fun openVipCenter() {
        ARouter.getInstance().build("/app/VipCenterActivity").navigation()
    }

    private fun requestRecordAudioPermission() {
        // The label is read before the permission prompts, so the start-or-stop choice follows the
        // label shown at tap time even if an event changes it while a prompt is open.
        val text =binding.btnToggle.text.toString()
        PermissionHelper.requestPermissions(
            this,
            requestPermissions = listOf(
                PermissionHelper.PermissionItem(
                    permission = Manifest.permission.RECORD_AUDIO,
                    des = "录音权限：用于悬浮提词跟随语速功能。"
                ),
            ),
            comsumer = {
                PermissionHelper.requestFloatWindowPermission(this, {
                    // 按钮文字决定是关闭还是开启悬浮窗服务
                    if (text == "停止悬浮窗") {
                        stopService(floatingWindowServiceIntent)
                        openWindow = false
                    } else {
                        floatingWindowServiceIntent.putExtra("id", pid)
                        // From API 26 the service has to be started as a foreground service.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(floatingWindowServiceIntent)
                        } else {
                            startService(floatingWindowServiceIntent)
                        }
                        openWindow = true
                    }
                }) {

                }
            }
        ) {

        }
    }

    private fun requestAccessibilityPermission() {
        // Asks through PermissionHelper with this activity as the return target; both the cancel
        // and after-click callbacks are empty.
        PermissionHelper.requestPermissionWithReturnEnter(
            appCompatActivity = this,
            returnClass = FloatingWindowActivity::class.java,
            requestPermissions = listOf(
                PermissionHelper.PermissionItem(
                    permission = "",
                    des = "无障碍权限：用于提词跟随语速功能,保证AI提词使用过程中不会和其他应用权限发生冲突"
                ),
            ),
            onPersonalCancelClicked = {

            },
            afterClicked = {

            }
        )
    }

    private fun startCountdown() {
        // The total time is today's unused free time from memberFeatureManager, and each
        // one-second tick rewrites the label. At the end, only non-VIP users are told the free
        // time is used up.
        countdownTimer = CountdownTimerUtil(
            totalTime = memberFeatureManager.getUnUsedTime().also { unUsedTime = it },
            interval = 1000,
            onTick = { formattedTime, remainingMillis ->
                binding.tvTime.text = "今日免费时长${formattedTime}"
            },
            onFinish = {
                logObject("MemberFeatureManager 倒计时结束 强制暂停 已用时间:${memberFeatureManager.getUsedTime()}")
                if (!VipManager.getInstance().isVip()) {
                    showMsgToast("今日免费时长已用完")
                }
            }
        )
        countdownTimer?.start()
    }

    private fun showDialogsList() {
        // Opens a bottom-aligned sheet over a translucent dark mask. The sheet closes only through
        // its close icon.
        CustomDialog.show(object :
            OnBindView<CustomDialog?>(R.layout.dialog_float_window_dialogs) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.findViewById<View?>(R.id.ivClose)?.setOnClickListener {
                    dialog?.dismiss()
                }
                v?.findViewById<RecyclerView?>(R.id.rvList)?.let {
                    val dialosFloatSelectAdapter = DialogFloatSelectAdapter()
                    it.adapter = dialosFloatSelectAdapter
                    var dialogs: List<Dialog2>
                    // The list is filled inside the activity's lifecycle scope, so the load is
                    // cancelled if the activity is destroyed first.
                    lifecycleScope.launch {
                        dialogs = DialogDatabase.getInstance().getAllDialogs()
                        dialosFloatSelectAdapter.setList(dialogs)
                    }
                    // Picking a script updates pid and the shown text. The new pid is sent with
                    // the next service start.
                    dialosFloatSelectAdapter.setOnItemClickListener { adapter, view, position ->
                        pid = dialosFloatSelectAdapter.getItem(position).id
                        binding.tvWord.text = dialosFloatSelectAdapter.getItem(position).content ?: ""
                        binding.btnAddDialogs.visibility = View.GONE
                    }
                }

            }
        }).setMaskColor(Color.parseColor("#4D000000")).setAlign(CustomDialog.ALIGN.BOTTOM)

    }

    fun requestOverlayPermission(context: Context) {
        // Before API 23 this does nothing, because overlay permission is granted at install time
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )

            if (context is AppCompatActivity) {
                // Request code 1001 lets onActivityResult start the service once the user returns
                // with the permission granted.
                context.startActivityForResult(intent, 1001)
            } else {
                // 如果传的不是 Activity，可以用 context.startActivity（需 FLAG_ACTIVITY_NEW_TASK）
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun canDrawOverlaysCompat(): Boolean {
        // Below API 23 overlays are always treated as allowed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this)
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Starts the service only for request 1001 and only when overlays are now allowed. Any
        // other result leaves it stopped, and openWindow is not changed here.
        if (requestCode == 1001 && canDrawOverlaysCompat()) {
            if (canDrawOverlaysCompat()) {
                floatingWindowServiceIntent.putExtra("id", pid)
                // 启动前台服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(floatingWindowServiceIntent)
                } else {
                    startService(floatingWindowServiceIntent)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTextConfigDataMessage(item: TextConfigData?) {
        // A null item is handled as type -1.
        when (item?.type ?: -1) {
            TextConfigData.INVALID -> {

            }

            TextConfigData.TEXT_TYPE -> {
                logObject("选择的->" + (item?.position ?: 0))
                val list = textConfigAdapter.data
                val existsMarker = list.any { it?.type == TextConfigData.SPEED }
                // The stored TEXT_TYPE flag, not the clicked position, decides the mode. A value
                // of 1 turns auto-scroll on, and any other value, including the default 0, turns
                // it off.
                val show1 = mmkv.getIntOrDefault("TEXT_TYPE", 0)
                if (show1 == 1) {
                    binding.autoScrollView.apply {
                        setScrolled(true)
                        setOpenScroll(true)
                    }
                    // The SPEED entry is inserted at index 2 when the list does not already hold
                    // one.
                    if (!existsMarker) textConfigAdapter.addData(2, TextConfigData(TextConfigData.SPEED))

                } else {
                    binding.autoScrollView.apply {
                        // Turning scrolling off also resets the stored Countdown value to 0.
                        mmkv.putLong2("Countdown", 0)
                        setScrolled(false)
                        setOpenScroll(false)
                    }
                    // Turning scrolling off removes the SPEED entry, if the list holds one.
                    if (existsMarker) textConfigAdapter.removeAt(list.indexOfFirst { it?.type == TextConfigData.SPEED })

                }

            }

            TextConfigData.SPEED -> {
                // The slider value is inverted before use: a speed of 30 gives 100 − 30 = 70. That
                // value is saved as TEXT_SPEED and set on the scroll view; a null item gives 100.
                val speed = item?.speed ?: 0
                binding.autoScrollView.apply {
                    setScrolled(true)
                    mmkv.putLong2("TEXT_SPEED", (100 - speed).toLong())
                    logObject("滚动速度----${(100 - speed)}")
                    this.speed = (100 - speed).toLong()
                }

            }

            TextConfigData.COLOR -> {
                // A null item falls back to LTGRAY. The color is saved under xfTvClr, which init
                // reads on the next launch.
                val color = item?.color ?: Color.LTGRAY
                mmkv.putInt2("xfTvClr", color)
                logObject("-----" + (item?.color ?: 10000))
                binding.tvWord.setTextColor(item?.color ?: Color.LTGRAY)
            }

            TextConfigData.SIZE -> {
                // The size is saved under xfTvSize, which init reads on the next launch and
                // replaces with 10 if it is zero or below.
                val size = item?.size ?: 16
                mmkv.putInt2("xfTvSize", size)
                binding.tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, (item?.size ?: 18).toFloat())
            }
            TextConfigData.ROTATE -> {
                // Only stored in the field, with no change to the view here.
                rotate90 = item?.rotate ?: 0
            }
        }
    }
}
