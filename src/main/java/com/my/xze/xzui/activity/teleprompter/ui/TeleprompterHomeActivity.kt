/*
 * Shows the teleprompter home screen: a list of saved scripts from the dialog database, a create
 * button and a row of tool buttons. initViews binds the adapter, attaches click handlers and
 * starts asset preparation on a background thread. onResume reloads every script into the adapter
 * each time the screen comes back to the foreground, so changes made in editor or recording
 * screens appear here. Each handler checks login first, then VIP status for the gated features,
 * before handing off to a launcher or route. The camera paths request audio and camera permission
 * before configuring PreviewEngine.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.Manifest
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.cyranor.camera.activity.BlackScreenLauncher
import com.cyranor.camera.activity.EditActivityLauncher
import com.cyranor.camera.activity.FloatWindowLauncher
import com.cyranor.camera.activity.ScriptEditorLauncher
import com.cyranor.camera.activity.VideoResultLauncher
import com.cyranor.camera.utils.DialogHelper
import com.cyranor.camera.utils.MMKV
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.my.app.R
import com.my.xze.config.VipManager2
import com.my.xze.binding.ActivityTeleHomeBinding
import com.my.xze.network.db.UserSession
import com.my.xze.utils.LogUtils
import com.my.xze.utils.SPUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.xzui.activity.teleprompter.adapter.HomeAdapter
import core.camera.engine.PreviewEngine
import com.camera.library.db.Dialog2
import com.camera.library.db.DialogDatabaseHelper as DialogDatabase
import core.camera.engine.model.AspectRatio
import core.camera.resource.assets.helper.FilterAssetHelper
import core.camera.resource.assets.helper.MakeupAssetHelper
import core.camera.resource.assets.helper.ResourceAssetHelper
import core.common.util.permission.PermissionHelper
import core.common.util.permission.PermissionHelper.PermissionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home activity whose view binding comes from BaseVBActivity; initViews is the entry point that
 * sets the screen up.
 */
class TeleprompterHomeActivity : BaseVBActivity<ActivityTeleHomeBinding>() {
    /**
     * Created on first access, which happens in initData, so the same adapter instance serves the
     * whole activity.
     */
    private val mHomeAdapter: HomeAdapter by lazy {
        HomeAdapter()
    }
    /**
     * Default MMKV store, used here only to reset the countdown value before recording from a list
     * item.
     */
    protected val mmkv: MMKV by lazy {
        MMKV.getDefault()
    }
    private var mPosition: Int = -1

    /**
     * 初始化控件
     */
    private fun initData() {
        // The returned database object is discarded; the read exists only so the helper opens its
        // database before the list is first loaded.
        DialogDatabase.getInstance().writableDatabase
        binding.rcyHomeList.adapter = mHomeAdapter
        // The empty layout shows whenever the adapter's list is empty, including before onResume
        // has loaded anything.
        mHomeAdapter.setEmptyView(R.layout.error_empty_view)
    }

    private fun initListener() {
        // The create button requires both login and VIP, while the script editor tool button
        // further down requires only login.
        binding.btnCreate.setOnClickListener { v ->
            // 检查用户是否已登录及是否开通会员 / Check if user is logged in and has VIP
            if (!UserSession.getInstance().isLoggedIn) {
                // 未登录，跳转到登录页面 / Not logged in, redirect to login page
                Utils.goLogin(this@TeleprompterHomeActivity)
                return@setOnClickListener
            }

            // The VIP check runs only after the login check passes, so a logged-out user is never
            // sent to the VIP center.
            if (!VipManager2.getInstance().isVip) {
                // 未开通会员，跳转到会员中心 / Not VIP, redirect to VIP center
                Utils.goVipCenter(this@TeleprompterHomeActivity, 0)
                Toaster.show("请开通会员")
                return@setOnClickListener
            }

            ScriptEditorLauncher.start(this@TeleprompterHomeActivity)
        }
        // 设置额外按钮的点击事件
        for (i in 0 until binding.llTools.childCount) {
            val childView = binding.llTools.getChildAt(i)
            when (i) {
                0 -> {
                    // 第一个按钮：摄像机/视频拍摄 / First button: video shooting
                    childView.setOnClickListener { view ->
                        // 检查用户是否已登录 / Check if user is logged in
                        if (!UserSession.getInstance().isLoggedIn) {
                            // 未登录，跳转到登录页面 / Not logged in, redirect to login page
                            Utils.goLogin(this@TeleprompterHomeActivity)
                            return@setOnClickListener
                        }

                        // Uses the default id of -1 because this button is not tied to any list
                        // item.
                        previewCamera()
                    }
                }
                1 -> {
                    childView.setOnClickListener { view ->
                        // 检查用户是否已登录 / Check if user is logged in
                        if (!UserSession.getInstance().isLoggedIn) {
                            // 未登录，跳转到登录页面 / Not logged in, redirect to login page
                            Utils.goLogin(this@TeleprompterHomeActivity)
                            return@setOnClickListener
                        }

                        ScriptEditorLauncher.start(this@TeleprompterHomeActivity)
                    }
                }
                2 -> {
                    childView.setOnClickListener { view ->
                        // 检查用户是否已登录及是否开通会员 / Check if user is logged in and has VIP
                        if (!UserSession.getInstance().isLoggedIn) {
                            // 未登录，跳转到登录页面 / Not logged in, redirect to login page
                            Utils.goLogin(this@TeleprompterHomeActivity)
                            return@setOnClickListener
                        }

                        if (!VipManager2.getInstance().isVip) {
                            // 未开通会员，跳转到会员中心 / Not VIP, redirect to VIP center
                            Utils.goVipCenter(this@TeleprompterHomeActivity, 0)
                            Toaster.show("请开通会员")
                            return@setOnClickListener
                        }

                        // Passes -1L, matching the default id that previewCamera uses when no list
                        // item is chosen.
                        BlackScreenLauncher.start(this@TeleprompterHomeActivity, -1L)
                    }
                }
                3 -> {
                    // 第四个按钮：AI创作助手 / Fourth button: AI Teleprompter Assistant
                    childView.setOnClickListener { view ->
                        // 检查用户是否已登录 / Check if user is logged in
                        if (!UserSession.getInstance().isLoggedIn) {
                            Utils.goLogin(this@TeleprompterHomeActivity)
                            return@setOnClickListener
                        }

                        // Opens the screen by route path, so the target must be registered under
                        // this exact ARouter path.
                        ARouter.getInstance()
                            .build("/app/AITextActivity")
                            .navigation()
                    }
                }
                else -> {
                    // Any child beyond the fourth only sends logged-out users to login and does
                    // nothing for logged-in users.
                    childView.setOnClickListener { view ->
                        // 检查用户是否已登录 / Check if user is logged in
                        if (!UserSession.getInstance().isLoggedIn) {
                            Utils.goLogin(this@TeleprompterHomeActivity)
                        }
                    }
                }
            }
        }
        // Every child click needs login; only float window, camera and black screen also require
        // VIP, while opening the editor and deleting do not.
        mHomeAdapter.setOnItemChildClickListener { adapter, view, position ->
            // 检查用户是否已登录 / Check if user is logged in
            if (!UserSession.getInstance().isLoggedIn) {
                Utils.goLogin(this@TeleprompterHomeActivity)
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.clContent -> {
                    // The item id, not the position, is passed on, so the target screen identifies
                    // the script by its database id.
                    EditActivityLauncher.start(this@TeleprompterHomeActivity, mHomeAdapter.getItem(position).id)
                }

                R.id.btFloat -> {
                    if (!VipManager2.getInstance().isVip) {
                        // 未开通会员，跳转到会员中心 / Not VIP, redirect to VIP center
                        Utils.goVipCenter(this@TeleprompterHomeActivity, 0)
                        Toaster.show("请开通会员")
                        return@setOnItemChildClickListener
                    }
                    FloatWindowLauncher.start(this@TeleprompterHomeActivity, mHomeAdapter.getItem(position).id)
                }

                R.id.btCamera -> {
                    if (!VipManager2.getInstance().isVip) {
                        // 未开通会员，跳转到会员中心 / Not VIP, redirect to VIP center
                        Utils.goVipCenter(this@TeleprompterHomeActivity, 0)
                        Toaster.show("请开通会员")
                        return@setOnItemChildClickListener
                    }
                    // Same permission pair as previewCamera; it is requested here so the countdown
                    // can be reset only once both grants succeed.
                    PermissionHelper.requestPermissions(
                        this, listOf(
                            PermissionItem(
                                Manifest.permission.RECORD_AUDIO,
                                "录音权限：用于拍摄提词功能录制音频。"
                            ),
                            PermissionItem(
                                Manifest.permission.CAMERA,
                                "相机权限：用于拍摄提词功能录制视频的画面。"
                            )
                        ), {
                            // Writes 0 under the Countdown key before the preview starts, only for
                            // recordings started from a list item.
                            mmkv.putLong2("Countdown", 0L)
                            previewCamera(mHomeAdapter.getItem(position).id)
                        }, {
                            Toaster.show("已禁止相关权限")
                        })
                }

                R.id.btBlack -> {
                    if (!VipManager2.getInstance().isVip) {
                        // 未开通会员，跳转到会员中心 / Not VIP, redirect to VIP center
                        Utils.goVipCenter(this@TeleprompterHomeActivity, 0)
                        Toaster.show("请开通会员")
                        return@setOnItemChildClickListener
                    }
                    BlackScreenLauncher.start(this@TeleprompterHomeActivity, mHomeAdapter.getItem(position).id)
                }

                R.id.btDelete -> {
                    DialogHelper.showMessageDialog(
                        "提示", "确认删除所选台词？", "删除", "取消"
                    ).setOkButton { dialog, v ->
                        val id = mHomeAdapter.getItem(position).id
                        // The loading dialog is shown and dismissed in the same click, while the
                        // database delete runs in the launched coroutine.
                        showLoadingDialog("删除中...")
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                // The delete runs on the IO dispatcher so the database write stays
                                // off the main thread.
                                DialogDatabase.getInstance().deleteDialog(id)
                            }
                        }
                        dismissLoadingDialog()
                        // Removes the row by its position in the adapter, independent of when the
                        // database delete completes.
                        mHomeAdapter.removeAt(position)
                        Toaster.show("删除成功")

                        false
                    }
                }
            }
        }
    }


    /**
     * Order matters: initData sets the adapter before initListener attaches the item child
     * listener to it.
     */
    override fun initViews() {
        ImmersionBar.with(this).init()
        initData()

        initListener()

        // Asset preparation starts last so the list and buttons are set up first.
        initResources()
    }

    /**
     * 开始准备资源（线程）
     */
    private fun initResources() {
        // A plain thread copies the filter, makeup and resource assets in order without blocking
        // the UI. It is not tied to the lifecycle, so it keeps running if the activity closes.
        Thread {
            FilterAssetHelper.initAssets(this)
            MakeupAssetHelper.initAssets(this)
            ResourceAssetHelper.initResources(this)
        }.start()
    }

    override fun onResume() {
        super.onResume()

        var mList: List<Dialog2>
        // The coroutine runs on lifecycleScope's main dispatcher, so setList updates the adapter
        // on the UI thread. It is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            mList = DialogDatabase.getInstance().getAllDialogs()
            mHomeAdapter.setList(mList)
        }
    }

    /**
     * Shared entry for recording. The toolbar button calls it with the default -1, and list items
     * pass their script id, which reaches startPreview.
     */
    private fun previewCamera(
        id: Long = -1
    ) {
        PermissionHelper.requestPermissions(
            this, listOf(
                PermissionItem(
                    Manifest.permission.RECORD_AUDIO,
                    "录音权限：用于拍摄提词功能录制音频。"
                ),
                PermissionItem(
                    Manifest.permission.CAMERA,
                    "相机权限：用于拍摄提词功能录制视频的画面。"
                )
            ), {
                SPUtils.get("COUNT_DOWN", 0)
                // The preview is configured as 4:3 with the back camera, with face landmarks and
                // frame rate display turned off, before startPreview opens it.
                PreviewEngine.from(this).setAspectRatio(AspectRatio.RATIO_4_3).showFaceLandmarks(false)
                    .showFrameRate(false)
                    .useBackCamera(true).setCaptureListener { path, data ->
                        if (data == 1) {
                            LogUtils.d("TAG", "previewCamera: $path")
                            VideoResultLauncher.start(
                                this@TeleprompterHomeActivity, path
                            )
                        }
                    }.startPreview(id)
            }, {
                // Shown when either permission is refused, and no preview is started.
                Toaster.show("已禁止相关权限")
            })
    }
}
