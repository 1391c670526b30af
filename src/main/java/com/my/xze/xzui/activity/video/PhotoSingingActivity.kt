/*
 * Runs a screen where the user picks one photo and one song and submits them as a creation
 * request. initViews reads the intent extras, seeds the single photo slot, registers one result
 * launcher and loads category data; the response builds one list fragment per category plus a
 * trailing upload fragment inside a ViewPager with a tab indicator. A photo goes through a consent
 * dialog, a permission check, the picker, a resolution check, a square crop and an upload before
 * its URL is stored in mSingleImg. The create button combines the uploaded URL with either the
 * upload fragment's mp3Url or the list item chosen through PageRefresher's tab and item indices,
 * and PageRefresher is reset in onDestroy.
 */
package com.my.xze.xzui.activity.video

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import debug.log.util.DebugLog
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.my.app.R
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.callback.TypedCallback
import com.my.xze.api.request.ApiRequest
import com.my.xze.api.request.ApiHost
import com.my.xze.config.PageRefresher
import com.my.xze.config.StyleRepository
import com.my.xze.binding.ActivityPhotoSingingBinding
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.network.requests.bean.PhotoSingingDataItem
import com.my.xze.network.requests.bean.PhotoSingingDataItemType
import com.my.xze.network.requests.bean.PhotoSingingDataRsp
import com.my.xze.network.requests.bean.UploadData
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.utils.CommonConfig
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.ImageResolutionChecker
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.SPUtils
import com.my.xze.utils.Utils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.utils.widget.MyCommonNavigator
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.xzui.activity.mine.AllWorkActivity
import com.my.xze.xzui.activity.tools.PicCutActivity
import com.my.xze.xzui.activity.tools.startPicCutActivity
import com.my.xze.ui.adapter.PagerAdapter
import com.my.xze.ui.adapter.PhotoSingSelectPicAdapter
import com.my.xze.ui.adapter.TitleNavigatorAdapter
import com.my.xze.xzui.fragment.PhotoSingingFragment
import com.my.xze.xzui.fragment.PhotoSingingUploadFragment
import java.io.File
import java.util.UUID
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * <pre>
 * desc   :  照片唱歌
 * </pre>
 */
class PhotoSingingActivity : BaseVBActivity<ActivityPhotoSingingBinding>(), View.OnClickListener {
    /**
     * LIST_ID and CHILD_TYPE_ID are the intent extra keys read in initViews, and BELONG_TYPE is
     * the value passed to requestPhotoSinging.
     */
    companion object {
        const val LIST_ID = "LIST_ID"
        const val BELONG_TYPE = "3"
        const val CHILD_TYPE_ID = "childtypeid"
    }

    /**
     * Set when the consent dialog is confirmed and read again when the crop and upload results
     * arrive later, so both results land in the slot that was tapped.
     */
    private var mPicSelectPosition = 0 // 当前选择的图片item位置
    private var creatveVideoItem: CreatveVideoItem? = null
    private var tabIndex: Int = 0 // 动态TabIndex
    /**
     * One launcher serves both the picker and the crop screen, and onPickerResult tells their
     * results apart by result code.
     */
    private var mActivityAlbumPhotoMaterialLauncher: ActivityResultLauncher<Intent>? = null
    private val mPhotoSingSelectPicAdapter by lazy { PhotoSingSelectPicAdapter() }
    private val mPhotoSingTabAdapter by lazy { TitleNavigatorAdapter() }
    private val mPagerAdapter by lazy { PagerAdapter(supportFragmentManager, 1) } // ViewPager 适配器
    private var childTypeId: String = ""  // tab ID
    private var listId: String = ""  // 列表 ID
    private var imageUrls: ArrayList<String> = ArrayList()
    /**
     * Starts with exactly one UploadData, and every index-0 access below relies on that size. The
     * same list is handed to the adapter each time; status "1" marks a filled slot and "0" an
     * empty one.
     */
    private val mSingleImg: MutableList<UploadData> = mutableListOf(UploadData())

    /**
     * Tab导航器
     */
    private val mMyCommonNavigator by lazy { MyCommonNavigator(this) }

    /**
     * 授权提示框回调，确认后打开图片选择
     */
    private fun onPicSelectedCallback(pos: Int, dialogIndex: Int) {
        // Only dialog index 1 goes on to the picker; any other index leaves mPicSelectPosition
        // unchanged and opens nothing.
        if (1 == dialogIndex) {
            mPicSelectPosition = pos
            openPicker()
        }
    }

    /**
     * 打开文件选择器
     */
    private fun openPicker() {
        // Without the permission, the user is sent to the permission flow with a reason text and
        // nothing is launched, so the slot must be tapped again after granting.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            val list: MutableList<String?> = ArrayList()
            list.add("存储权限用于选择图片素材")
            val permissionList: MutableList<String> = ArrayList()
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(this, list, permissionList)
            return
        }
        val materialIntent = Intent()
        materialIntent.setClass(this, PickerActivity::class.java)
        // The picker is asked for single-image mode with a limit of one, and the result handler
        // reads only the first element.
        materialIntent.putExtra("select_mode", PickerConfig.PICKER_IMAGE)
        materialIntent.putExtra("max_select_count", 1)
        mActivityAlbumPhotoMaterialLauncher?.launch(materialIntent)
    }

    /**
     * 选择图片返回后跳转裁剪页面，裁剪返回后上传图片
     */
    private fun onPickerResult(result: ActivityResult) {
        // The shared launcher's results are routed here: the picker code leads to cropping, and
        // the crop code leads to upload.
        if (result.resultCode == PickerConfig.RESULT_CODE && result.data != null) {
            val data = result.data
            val mediaSelected = data!!.getParcelableArrayListExtra<Media>("select_result")
            if (mediaSelected != null && mediaSelected.isNotEmpty()) {
                // If the resolution check fails, the handler returns before cropping and the slot
                // is left as it was.
                val check = ImageResolutionChecker.checkByPath(mediaSelected[0].path)
                if (!check) {
                    return
                }
                val launcher = mActivityAlbumPhotoMaterialLauncher ?: return
                val fileUri = Uri.fromFile(File(mediaSelected[0].path))
                // The crop is requested as a single image with a 1.0 ratio (square), and its
                // result comes back through the same launcher.
                val picCutIntent = startPicCutActivity(fileUri, isSingle = true, ratio = 1.0f)
                launcher.launch(picCutIntent)
            }
        } else if (result.resultCode == PicCutActivity.PIC_CROP_RESULT_CODE && result.data != null) {
            // The cropped file is read from CommonConfig.getCropPath rather than from the returned
            // intent, which is only checked for non-null.
            val cutPhotoPath = CommonConfig.getCropPath()
            val check = ImageResolutionChecker.checkByPath(cutPhotoPath)
            if (!check) {
                return
            }
            // The slot shows the local crop at once while picUrl is cleared, so onClick skips this
            // slot until uploadPic stores the remote URL.
            mSingleImg[mPicSelectPosition].status = "1"
            mSingleImg[mPicSelectPosition].picPath = cutPhotoPath
            mSingleImg[mPicSelectPosition].picUrl = ""
            mPhotoSingSelectPicAdapter.setList(mSingleImg)

            uploadPic(File(cutPhotoPath))
        }
    }

    /**
     * 清除图片item
     */
    private fun clearPicItem(pos: Int) {
        // Resetting the path and URL makes the create button treat the slot as empty.
        mSingleImg[pos].status = "0"
        mSingleImg[pos].picPath = ""
        mSingleImg[pos].picUrl = ""
        mPhotoSingSelectPicAdapter.setList(mSingleImg)
    }

    /**
     * 加载照片唱歌数据
     */
    private fun loadPhotoSingingData() {

        val callback = object : TypedCallback<PhotoSingingDataRsp?> {
                override fun onSuccess(rsp: PhotoSingingDataRsp?) {
                    super.onSuccess(rsp)
                    // A null response or a non-zero code returns silently, so no tabs or fragments
                    // are built.
                    if (rsp == null || rsp.code != 0) {
                        return
                    }
                    rsp.data?.list
                    // Only the category type list is used to build the tabs and pages.
                    initTabView(rsp.data?.type)
                }

                override fun onFailed(throwable: String?) {
                    super.onFailed(throwable)
                    showToast(throwable)
                }
            }
        // Runs asynchronously, and the tabs appear only when the callback succeeds.
        StyleRepository.getInstance().requestPhotoSinging(this, BELONG_TYPE, callback)
    }

    /**
     * 上传图片前提示授权
     */
    private fun showPicAuthorizationTip(pos: Int) {
        Utils.showTip(
            this,
            "确保照片已获得本人授权同意！",
            "取消",
            "确定"
        ) { dialogIndex: Int ->
            onPicSelectedCallback(pos, dialogIndex)
        }
    }

    /**
     * 提交制作请求
     */
    private fun submitCreate(imageurl: String, mp3Url: String) {
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog("提交中...")
        val params: MutableMap<String, Any> = HashMap()
        params["imageurl"] = imageurl
        params["musicurl"] = mp3Url
        params["fcode"] = "fvid0621"
        // Logs the full parameter map as JSON before sending.
        DebugLog.logWithTag("params", GsonUtils.beanToJson(params))
        ApiRequest.request(this, ApiHost.TUI_WEN_TTS.path, "13053", params, object : ApiCallback {
            override fun onSuccess(respstr: String?) {
                dismissLoadingDialog()
                // The response body is not read; any success leads to AllWorkActivity.
                AllWorkActivity.startWithTabAndRefresh(this@PhotoSingingActivity, 0, 7)
            }

            override fun onFailed(errmsg: String?) {
                super.onFailed(errmsg)
                dismissLoadingDialog()
                showToast(errmsg)
            }
        })
    }

    /**
     * 注册选择照片 ActivityResult
     */
    private fun registerPhotoMaterialLauncher() {
        // 注册选择结果回调
        mActivityAlbumPhotoMaterialLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            onPickerResult(
                result
            )
        }
    }

    /**
     * Adds one title per category, using an empty string for a null name, then the custom entry.
     * For example, 3 categories give 4 titles with "+自定义" last, matching the 3 list fragments plus
     * the upload fragment.
     */
    private fun getCategoryTitles(categories: List<PhotoSingingDataItemType?>?): List<String> {
        val titles = ArrayList<String>()
        categories?.let { cats ->
            for (category in cats) {
                titles.add(category?.name ?: "")
            }
        }
        // 添加自定义选项
        titles.add("+自定义")
        return titles
    }

    private fun initTabView(categories: List<PhotoSingingDataItemType>?) {
        // 准备Fragment列表
        val fragmentList = ArrayList<Fragment>()
        val titles = getCategoryTitles(categories)

        categories?.forEachIndexed { index, photoSingingDataItemType ->
            if (childTypeId == photoSingingDataItemType.childtypeid ?: "") {
                tabIndex = index
            }
            fragmentList.add(
                PhotoSingingFragment.newInstance(
                    photoSingingDataItemType.childtypeid ?: "",
                    index,
                    listId,
                    creatveVideoItem?.name ?: ""
                )
            )
        }

        // 添加上传 Fragment
        fragmentList.add(PhotoSingingUploadFragment.newInstance(""))

        // 设置ViewPager
        mPagerAdapter.fragments = fragmentList
        binding.viewPager.adapter = mPagerAdapter
        // The limit equals the page count, so every fragment stays alive, and getSelectedItem and
        // refreshUploadFragment read fragment state directly.
        binding.viewPager.offscreenPageLimit = fragmentList.size

        // 添加页面切换监听器，在切换页面时停止音频播放
        binding.viewPager.currentItem = 0
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // 当切换到非上传页面时，停止音频播放
                if (position != fragmentList.size - 1) {
                    refreshUploadFragment()
                }
            }
        })

        // 设置Tab适配器
        mPhotoSingTabAdapter.bindViewPager(binding.viewPager)
        mPhotoSingTabAdapter.setTitles(titles)
        mMyCommonNavigator.setAdjustMode(false)
        mMyCommonNavigator.adapter = mPhotoSingTabAdapter
        binding.magicIndicator.navigator = mMyCommonNavigator
        // The indicator starts at 0; ViewPagerHelper.bind then keeps it in step with the pager,
        // including the jump to tabIndex below.
        binding.magicIndicator.onPageSelected(0)
        mMyCommonNavigator.isSkimOver = true

        // 绑定ViewPager和MagicIndicator
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)

        // onClick reads the tab back through PageRefresher.getTabIndex, not from this field.
        PageRefresher.setTabIndex(tabIndex)

        // Set after binding, so the indicator follows the preselected tab.
        binding.viewPager.currentItem = tabIndex
    }

    /**
     * 初始化 View3，照片选择视图
     */
    private fun initViews3() {
        binding.rvSelectPic.adapter = mPhotoSingSelectPicAdapter
        mPhotoSingSelectPicAdapter.setList(mSingleImg)
        // Tapping an item opens the consent tip for that position, and a child click clears the
        // slot.
        mPhotoSingSelectPicAdapter.setOnItemClickListener { adapter, view, position -> showPicAuthorizationTip(position) }
        mPhotoSingSelectPicAdapter.setOnItemChildClickListener { _, _, pos -> clearPicItem(pos) }
        binding.btnCreate.setOnClickListener(this)
    }

    override fun initViews() {
        applyImmersionBarWithFit(binding.titleBar.root)
        setTitleText("照片唱歌")
        // Missing extras become empty strings, so later comparisons and fragment arguments never
        // get null.
        childTypeId = intent?.getStringExtra(CHILD_TYPE_ID) ?: ""
        listId = intent?.getStringExtra(LIST_ID) ?: "" // 列表 ID

        // The item's name is passed to every category fragment, and its presence allows the image
        // prefill below.
        creatveVideoItem = intent?.getSerializableExtra("CreateVideoItem") as CreatveVideoItem?

        imageUrls = intent?.getStringArrayListExtra("imageList") ?: arrayListOf<String>()
        // Prefilling needs both extras; the first URL is used as path and URL, so it counts as
        // already uploaded.
        if (creatveVideoItem != null && imageUrls.isNotEmpty()) {
            mSingleImg[0].picUrl = imageUrls[0]
            mSingleImg[0].picPath = imageUrls[0]
            mSingleImg[0].status = "1"
        }

        initViews3()
        registerPhotoMaterialLauncher()

        // Tabs are built later in the response callback, so mPagerAdapter.fragments is filled only
        // after it succeeds.
        loadPhotoSingingData()
    }

    /**
     * 切换Tab时停止上传页的音频播放
     */
    fun refreshUploadFragment() {
        // Expects the upload fragment to be last, and the type check skips any other fragment.
        val size = mPagerAdapter.fragments.size
        val fragment = mPagerAdapter.fragments[size - 1]
        if (fragment is PhotoSingingUploadFragment) {
            fragment.stopAudioPlayback()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCreate -> {
                val picList: MutableList<String> = ArrayList()
                for (item in mPhotoSingSelectPicAdapter.data) {
                    val picUrl = item.picUrl ?: ""
                    if (picUrl.isNotEmpty()) {
                        picList.add(picUrl)
                    }
                }
                // Joins the non-empty URLs with commas; with one slot, ["u1"] becomes "u1", and no
                // upload gives "" and the toast.
                val images = java.lang.String.join(",", picList)
                if (images.isEmpty()) {
                    showToast("请先上传图片")
                    return
                }

                // Stops the action when the pager was never filled, for example after a failed
                // data load.
                if (mPagerAdapter.fragments.isNullOrEmpty()) {
                    showToast("数据加载异常,请关闭页面重新打开")
                    return
                }

                val photoSingingUploadFragment =
                    mPagerAdapter.fragments[mPagerAdapter.fragments.size - 1] as PhotoSingingUploadFragment
                val mp3Url = photoSingingUploadFragment.mp3Url
                val tabIndex = PageRefresher.getTabIndex()
                val itemIndex = PageRefresher.getItemIndex()
                // Audio is required from either source: a list item (itemIndex not -1) or an
                // uploaded mp3Url.
                if (itemIndex == -1 && (mp3Url == null || mp3Url.isEmpty())) {
                    showToast("请选择或上传音频")
                    return
                }

                val selectedItem = getSelectedItem(tabIndex, itemIndex)

                val mp3 = selectedItem?.audiourl ?: ""
                // An uploaded mp3Url wins over the list item; with mp3Url empty and item audiourl
                // "x", "x" is sent, and an out-of-range item sends "".
                submitCreate(images, if (mp3Url == null || mp3Url.isEmpty()) mp3 else mp3Url)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared tab and item indices so they do not carry over to a later screen.
        PageRefresher.reset()
        SPUtils.remove("IS_FINDING_TEMPLATE_DANCE")
    }

    /**
     * 接收刷新事件，设置所选图片
     */
    @Subscribe(tags = [Tag("refresh")], thread = EventThread.MAIN_THREAD)
    fun onRefresh(refresh: RefreshEvent) {
        // Only "videoCreative" events with a non-empty URL change the slot.
        if ("videoCreative" == refresh.type) {
            val pic = refresh.url
            if (pic.isNotEmpty()) {
                // An empty slot is filled at once; a filled one asks before it is replaced.
                val picPath = mSingleImg[0].picPath
                if (picPath.isNullOrEmpty()) {
                    mSingleImg[0].picUrl = pic
                    mSingleImg[0].picPath = pic
                    mSingleImg[0].status = "1"
                    mPhotoSingSelectPicAdapter.setList(mSingleImg)
                } else {
                    Utils.showTip(
                        this,
                        "请确认是否替换图片",
                        "取消",
                        "确定"
                    ) { dialogIndex: Int ->
                        replacePicCallback(
                            pic,
                            dialogIndex
                        )
                    }
                }
            }
        }
    }

    /**
     * Dialog index 1 replaces slot 0 with the event URL, marked as uploaded.
     */
    private fun replacePicCallback(pic: String, dialogIndex: Int) {
        if (1 == dialogIndex) {
            mSingleImg[0].picUrl = pic
            mSingleImg[0].picPath = pic
            mSingleImg[0].status = "1"
            mPhotoSingSelectPicAdapter.setList(mSingleImg)
        }
    }

    fun getSelectedItem(tabIndex: Int, itemIndex: Int): PhotoSingingDataItem? {
        // When tabIndex points to the upload fragment, the type check fails and the method returns
        // null.
        val fragment = mPagerAdapter.fragments[tabIndex]
        if (fragment is PhotoSingingFragment) {
            val adapter = fragment.mPhotoSingListAdapter
            // An index of -1 or one past the list returns null rather than throwing.
            return if (itemIndex >= 0 && itemIndex < adapter.data.size) {
                adapter.data[itemIndex]
            } else {
                null
            }
        }
        return null
    }

    fun notifyAllFragmentsRefresh() {
        // Asks every category fragment to redraw its selection, and the upload fragment is
        // skipped.
        for (fragment in mPagerAdapter.fragments) {
            if (fragment is PhotoSingingFragment) {
                fragment.refreshSelection()
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPic(file: File?) {
        // A missing file shows a toast and stops before the loading dialog is shown.
        if (!FileUtil.isExist(file?.path ?: ""))  {
            showToast("图片加载失败,请重新选择")
            return
        }
        showLoadingDialog("上传中...")
        // A random UUID becomes the upload key, and the extension is fixed as png.
        val fileUUID = UUID.randomUUID()
        FileUploader.getInstance()
            .upload(
                file?.path ?: "", FileUploader.TYPE_IMAGE, fileUUID.toString(),
                "png", null, object : UploadCallback {
                    override fun onUploadResult(isSuccess: Boolean, key: String?, resultUrl: String?) {
                        dismissLoadingDialog()
                        // On failure, the slot keeps its local path and empty URL, so the create
                        // button still rejects it.
                        if (!isSuccess) {
                            Toaster.show("上传失败，请重试")
                            return
                        }
                        // Writes to mPicSelectPosition as it stands when the callback runs.
                        mSingleImg[mPicSelectPosition].picUrl = resultUrl
                        mPhotoSingSelectPicAdapter.setList(mSingleImg)
                    }

                    // Progress is ignored, and only the loading dialog shows the wait.
                    override fun onProgress(progress: Float) {}
                })
    }
}
