/*
 * Runs a screen where the user supplies one photo, picks a dance template from tabbed lists and a
 * generation mode, and then submits a video creation request. A photo comes in through the album
 * picker or the camera, is cropped, and is then uploaded; it can also arrive already uploaded
 * through intent extras or a "refresh" bus event. The single slot in mSingleImg holds it, and the
 * picture adapter shows it. Tab data builds one DancingPhotosFragment per category, and the chosen
 * tab and item are read back from the shared PageRefresher, which is cleared on destroy. The
 * create button sends request 13052, while the outfit button goes through 1261 and 17406 to
 * replace the shown picture.
 */
package com.my.xze.xzui.activity.video

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.my.app.R
import com.my.xze.api.request.ApiRequest
import com.my.xze.api.request.ApiHost
import com.my.xze.api.request.HttpClient
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.callback.TypedCallback
import com.my.xze.binding.ActivityDancingPhotoBinding
import com.my.xze.config.PageRefresher
import com.my.xze.config.StyleRepository
import com.my.xze.config.VipManager2
import com.my.xze.network.db.UserSession
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.network.requests.bean.DanceModel
import com.my.xze.network.requests.bean.HzChangeBaseRsp
import com.my.xze.network.requests.bean.HzTypeResultBean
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
import com.my.xze.utils.LogUtils
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.SPUtils
import com.my.xze.utils.StringUtil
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
import com.my.xze.ui.dialog.VideoDialogKt
import com.my.xze.xzui.fragment.DancingPhotosFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import java.io.File
import java.util.UUID

/**
 * Every path into the upload slot ends in setNewData, so the picture adapter always redraws from
 * the current slot state.
 */
class DancingPhotosActivity : BaseVBActivity<ActivityDancingPhotoBinding>(), View.OnClickListener {

    /**
     * Index into mSingleImg of the slot the user tapped. The crop result and the upload callback
     * both write to this slot, reading the index at the time they run.
     */
    private var selectedPicIndex = 0

    /**
     * Read from the intent extra "CreateVideoItem". Its presence enables prefilling from
     * "imageList", and its name is handed to every tab fragment.
     */
    private var creatveVideoItem: CreatveVideoItem? = null


    /**
     * Set to the index of the category whose childtypeid equals childTypeId. If no category
     * matches, it keeps its earlier value, which starts at 0.
     */
    private var tabIndex = 0


    /**
     * One launcher serves the picker, the camera and the crop screen, so every result arrives in
     * the same callback and is told apart by its result code.
     */
    private var albumLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * Index of the chosen entry in danceModels. reqCreate sends it plus one, so the standard mode
     * gives 1 and the advanced mode gives 2.
     */
    private var modelPosition: Int = 0

    // 照片跳舞图片选择适配器
    private val mPhotoSingSelectPicAdapter by lazy { PhotoSingSelectPicAdapter() }

    // Tab适配器
    private val mPhotoSingTabAdapter by lazy { TitleNavigatorAdapter() }

    // ViewPager适配器
    private val mPagerAdapter by lazy { PagerAdapter(supportFragmentManager, 1) }

    // Tab导航器
    private val mMyCommonNavigator by lazy { MyCommonNavigator(this) }

    // Tab类型ID
    private var childTypeId: String = ""

    // 列表ID
    private var listId: String = ""

    /**
     * Image URLs from the intent. Only the first one is used, and only when creatveVideoItem is
     * present.
     */
    private var imageUrls: ArrayList<String> = ArrayList()

    /**
     * A list with exactly one UploadData. Every index used on it is either 0 or an adapter
     * position over this same list.
     */
    private val mSingleImg: MutableList<UploadData> = mutableListOf(
        UploadData()
    )
    /**
     * Receives the edited image URL after an outfit change.
     */
    private var picUrlsShow: String = ""

    /**
     * Text of the chosen mode. It starts equal to the first model's text and is passed to the mode
     * dialog as the current choice.
     */
    private var selectedPrompt: String = "标准模式"

    /**
     * Outfit prompt last chosen in the outfit dialog. It is cleared whenever the photo is removed
     * or a new outfit dialog opens.
     */
    private var videotext: String = ""


    companion object {
        /**
         * List order matters, because a model's position here, plus one, becomes the modeltype
         * sent with request 13052.
         */
        val danceModels = listOf(
            DanceModel(
                "标准模式",
                "优秀的美学风格化能力，20积分/次",
                "https://cdn.app.example/images/mode_icon.png",
                "https://cdn.app.example/images/mode_icon_small.png",
                "https://cdn.app.example/images/dance_standard.png"
            ),
            DanceModel(
                "高级模式",
                "逼真度极高，具备丰富的细节层次，160积分/次",
                "https://cdn.app.example/images/mode_icon.png",
                "https://cdn.app.example/images/mode_icon_small.png",
                "https://cdn.app.example/images/dance_advanced.png"
            )
        )

        /**
         * Sent with the tab request in loadTabData.
         */
        const val BELONG_TYPE = "2"

        /**
         * Intent keys for the list id and the child type id that are read in initViews.
         */
        const val LIST_ID = "LIST_ID"

        const val CHILD_TYPE_ID = "childtypeid"
    }

    /**
     * A null list gives an empty list, and a null name gives an empty string, so titles stay
     * aligned by index with the fragments built from the same list.
     */
    private fun getCategoryTitles(
        categoryList: List<PhotoSingingDataItemType>?
    ): List<String> {
        return categoryList?.map { it.name.orEmpty() } ?: ArrayList()
    }


    /**
     * Builds one fragment per category, links the tab strip to the pager, and then moves both to
     * the matching tab.
     */
    private fun initTabView(types: List<PhotoSingingDataItemType>?) {
        val fragments = ArrayList<Fragment>()
        val categoryTitles = getCategoryTitles(types)

        // A null types list leaves the pager with no fragments and no titles.
        types?.forEachIndexed { index, item ->
            if (childTypeId == item.childtypeid ?: "") {
                tabIndex = index
            }

            fragments.add(
                DancingPhotosFragment.newInstance(
                    item.childtypeid ?: "",
                    index,
                    listId,
                    creatveVideoItem?.name ?: ""
                )
            )
        }

        mPagerAdapter.fragments = fragments

        binding.viewPager.apply {
            adapter = mPagerAdapter
            // Keeping every page alive means each fragment's adapter stays in memory, which
            // getSelectedItem relies on when it reads a selection from any tab.
            offscreenPageLimit = fragments.size
            currentItem = 0
        }

        mPhotoSingTabAdapter.run {
            bindViewPager(binding.viewPager)
            this.titles = categoryTitles
        }

        mMyCommonNavigator.run {
            setAdjustMode(false)
            adapter = mPhotoSingTabAdapter
        }

        binding.magicIndicator.run {
            navigator = mMyCommonNavigator
            // The indicator is first set to page 0 and then bound to the pager. The later
            // currentItem change moves it to tabIndex.
            onPageSelected(0)
        }.also {
            mMyCommonNavigator.setSkimOver(true)
            ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
        }

        // Stores the starting tab in the shared PageRefresher, which onClick reads back as the
        // selected tab.
        PageRefresher.setTabIndex(tabIndex)
        binding.viewPager.currentItem = tabIndex
    }

    private fun registerPhotoMaterialLauncher() {
        // Picker results are cropped before use. Crop results update the tapped slot and start the
        // upload, so the picture reaches the server only after both steps.
        albumLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 相册选图返回，裁剪后再使用
            if (result.resultCode == PickerConfig.RESULT_CODE && result.data != null) {
                // Only the first picked item is used, and it must pass the resolution check before
                // it is sent to cropping.
                val list = result.data?.getParcelableArrayListExtra<Media>("select_result")
                if (!list.isNullOrEmpty() && ImageResolutionChecker.checkByPath(list[0].path)) {
                    albumLauncher?.launch(
                        this.startPicCutActivity(Uri.fromFile(File(list[0].path)),
                            isSingle = true,
                            ratio = 0.5625f)
                    )
                }
            }
            // 裁剪完成，上传裁剪后的图片
            else if (result.resultCode == PicCutActivity.PIC_CROP_RESULT_CODE && result.data != null) {
                val path = CommonConfig.getCropPath()
                if (ImageResolutionChecker.checkByPath(path)) {
                    // Status "1" and the local path are set at once so the picture shows
                    // immediately. picUrl is filled only when the upload succeeds.
                    mSingleImg[selectedPicIndex].run {
                        status = "1"
                        picPath = path
                    }
                    mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
                    uploadPic(File(path))
                }
            }
        }
    }

    override fun initViews() {
        applyImmersionBarWithFit(binding.titleLayout.root)
        setTitleText("照片跳舞")

        // The extras are read before initViews2 so the adapter is first filled with a slot that is
        // already prefilled.
        childTypeId = intent?.getStringExtra(CHILD_TYPE_ID) ?: ""
        listId = intent?.getStringExtra(LIST_ID) ?: ""
        creatveVideoItem = intent?.getSerializableExtra("CreateVideoItem") as CreatveVideoItem?
        imageUrls = intent?.getStringArrayListExtra("imageList") ?: ArrayList()
        // A prefilled URL goes into both picUrl and picPath with status "1", so onClick treats it
        // as already uploaded.
        if (creatveVideoItem != null) {
            if (imageUrls.isNotEmpty()) {
                mSingleImg[0].run {
                    picUrl = imageUrls[0]
                    picPath = imageUrls[0]
                    status = "1"
                }
            }
        }
        initViews2()
        // AndroidX requires registerForActivityResult to run before the activity is started, so it
        // is called during setup here.
        registerPhotoMaterialLauncher()
        loadTabData()
    }

    private fun initViews2() {
        binding.picRecyclerView.adapter = mPhotoSingSelectPicAdapter
        mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
        // A tap first shows a consent prompt, and only the confirm choice (1) records the slot and
        // opens the upload dialog.
        mPhotoSingSelectPicAdapter.setOnItemClickListener { _, _, index ->
            Utils.showTip(
                this@DancingPhotosActivity,
                "确保照片已获得本人授权同意！",
                "取消",
                "确定",
            ) {
                if (it == 1) {
                    selectedPicIndex = index
                    openPicUploadDialog()
                }
            }

        }
        // The child click clears the slot and the outfit prompt and resets PageRefresher. The
        // adapter is then reset to mSingleImg, which also replaces any list set by
        // setPicUrlsAndRefresh.
        mPhotoSingSelectPicAdapter.setOnItemChildClickListener { _, _, id ->
            val item = mSingleImg[id]
            item.run {
                status = "0"
                picPath = ""
                picUrl = ""
            }
            videotext = ""
            PageRefresher.reset()
            mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
        }
        binding.btnCreate.setOnClickListener(this)
        binding.btnHz.setOnClickListener(this)
        // The mode picked here is sent with 13052 as modeltype (modelPosition + 1).
        binding.tvModelName.setOnClickListener {
            VideoDialogKt.selectCreateModelDialog(this, danceModels, selectedPrompt) { model ->
                selectedPrompt = model.text
                modelPosition = danceModels.indexOf(model)
                binding.tvModelName.text = selectedPrompt
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera result with request code 10001 is sent through the same launcher to cropping,
        // so it rejoins the crop branch of the album callback.
        if (requestCode == 10001) {
            PictureSelectorUtils.getCameraIntent(this, data)?.let { temp ->
                albumLauncher?.launch(
                    this.startPicCutActivity(
                        Uri.fromFile(File(temp.absolutePath)),
                        isSingle = true,
                        ratio = 0.5625f
                    )
                )
            }
        }
    }

    /**
     * Fetches the outfit types with request 1261, then checks login and then VIP before the outfit
     * dialog opens. The reply is parsed before those checks, and any exception is caught and
     * printed.
     */
    private fun requestHzType(picUrls: String) {
        val data = HashMap<String, Any>()
        HttpClient.sendRequest(this@DancingPhotosActivity, "1261", GsonUtils.beanToJson(data), object : ApiCallback {
            override fun onSuccess(data: String) {
                try {
                    val appConfigTypeEntity = GsonUtils.jsonToBean(data, HzTypeResultBean::class.java)
                    LogUtils.d("tag0225", "onSuccess: $data")
                    if (!UserSession.getInstance().isLogin) {
                        Utils.goLogin(this@DancingPhotosActivity)
                    } else if (!VipManager2.getInstance().isVip) {
                        showToast("请购买会员使用")
                        Utils.goVipCenter(this@DancingPhotosActivity, 0)
                    } else {
                        // Shared selection state and the old prompt are cleared before a new
                        // outfit is chosen.
                        PageRefresher.reset()
                        videotext = ""
                        VideoDialogKt.huanZhuangDialog(this@DancingPhotosActivity, appConfigTypeEntity, picUrls) {
                            runOnUiThread {
                                applyPrompt(it, this@DancingPhotosActivity, picUrls)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(message: String?) {
            }
        })
    }

    private fun applyPrompt(
        it: String,
        activity: DancingPhotosActivity,
        picUrls: String
    ) {
        LogUtils.d("tag0227", "选中的换装prompt: $it")
        // The prompt is stored before the empty check, so an empty choice also clears videotext.
        videotext = it
        if (StringUtil.isEmpty(videotext)) {
            showToast("请选择换装风格")
            return
        }

        val data = HashMap<String, Any>()
        data["imageurl"] = picUrls
        data["prompt"] = videotext

        showLoadingDialog("换装中")

        // Request 17406 takes the picture URLs and the prompt. Both callbacks switch to the UI
        // thread because they touch dialogs and toasts.
        HttpClient.requestDocumentTool(
            this@DancingPhotosActivity,
            "17406",
            data,
            object : ApiCallback {
                override fun onSuccess(data: String?) {
                    runOnUiThread {
                        handleChangeResponse(data, this@DancingPhotosActivity)
                    }
                }

                override fun onFailed(message: String?) {
                    runOnUiThread {
                        onChangeFailed(this@DancingPhotosActivity, message)
                    }
                }
            }
        )
    }

    private fun handleChangeResponse(
        data: String?,
        activity: DancingPhotosActivity
    ) {
        // The string "0" means success. Any other code shows the server message and closes the
        // loading dialog.
        if (!data.isNullOrEmpty()) {
            val resp = GsonUtils.buildGson()
                .fromJson(data, HzChangeBaseRsp::class.java)

            if (resp != null) {
                if (resp.code == "0") {
                    // A missing edited URL becomes an empty string and is still shown.
                    val url = resp.data?.editimgurl ?: ""
                    setPicUrlsAndRefresh(url)
                    // The success toast and the closing of the loading dialog are delayed by 1000
                    // ms after the new picture is set.
                    postDelayed({
                        onChangeSuccess(activity)
                    }, 1000)
                } else {
                    showToast(resp.msg ?: "")
                    dismissLoadingDialog()
                }
            }
        } else {
            dismissLoadingDialog()
        }
    }

    /**
     * Replaces the adapter's list with a new single item built from "1" and the URL twice, and
     * mSingleImg is left unchanged. Because onClick reads adapter data, later requests use this
     * item until the next setNewData(mSingleImg).
     */
    private fun setPicUrlsAndRefresh(url: String) {
        picUrlsShow = url

        mPhotoSingSelectPicAdapter.setNewData(
            mutableListOf(
                UploadData("1", url, url)
            )
        )

    }

    private fun onChangeSuccess(activity: DancingPhotosActivity) {
        activity.showToast("换装成功")
        activity.dismissLoadingDialog()
    }

    private fun onChangeFailed(activity: DancingPhotosActivity, message: String?) {
        activity.dismissLoadingDialog()
        activity.showToast(message ?: "")
    }

    /**
     * Requests the tab categories. Only code 0 builds the tabs, and a failure shows the message.
     */
    private fun loadTabData() {
        val callback = object : TypedCallback<PhotoSingingDataRsp> {
            override fun onSuccess(result: PhotoSingingDataRsp?) {
                super.onSuccess(result)
                //获取到的标签数据
                if (result?.code == 0) {
                    result.data?.list
                    initTabView(types = result.data?.type)
                }
            }

            override fun onFailed(message: String?) {
                super.onFailed(message)
                showToast(message)
            }
        }
        StyleRepository.getInstance().requestPhotoSinging(this, BELONG_TYPE, callback)
    }

    /**
     * Returns the item at pos in the given tab's fragment adapter, or null if the page is not a
     * DancingPhotosFragment or pos is out of range. For example, pos 3 in a tab holding 2 items
     * gives null.
     */
    fun getSelectedItem(
        tab: Int,
        pos: Int
    ): PhotoSingingDataItem? {
        val fragment = mPagerAdapter.getItem(tab)
        if (fragment is DancingPhotosFragment) {
            val adapter = fragment.dancingPhotosAdapter
            return if (pos in adapter.data.indices)
                adapter.data[pos]
            else null
        }
        return null
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.btnCreate || v?.id == R.id.btnHz) {
            // Joins every non-empty picUrl in the adapter with commas. A slot that has a local
            // path but no uploaded URL yet adds nothing, which leads to the "upload first" toast.
            val list = mutableListOf<String>()
            mPhotoSingSelectPicAdapter.data.forEach {
                val value = it.picUrl
                if (!value.isNullOrEmpty()) {
                    list.add(value)
                }
            }
            val imageurl = list.joinToString(separator = ",")
            if (imageurl.isEmpty()) {
                showToast("请先上传图片")
                return
            }
            // The outfit button changes the uploaded picture's outfit (1261, then 17406) instead.
            if (v.id == R.id.btnHz) return requestHzType(imageurl)
            // This local tabIndex, read from PageRefresher, hides the field with the same name. An
            // item index of -1 means no dance has been chosen yet.
            val tabIndex = PageRefresher.getTabIndex()
            val itemIndex = PageRefresher.getItemIndex()

            if (itemIndex == -1) {
                showToast("请选择舞蹈")
                return
            }

            // A missing item gives an empty templateid and an empty template URL, and the request
            // is still sent with them.
            val templateid = getSelectedItem(tabIndex, itemIndex)?.templateid ?: ""
            val templateUrl = getSelectedItem(tabIndex, itemIndex)?.videourl ?: ""
            reqCreate(imageurl, templateid, templateUrl, modelPosition)
        }
    }

    private fun reqCreate(imageurl: String, templateid: String, temdataUrl: String, modelType: Int) {
        showLoadingDialog("提交中...")
        val data = HashMap<String, Any>()
        // The request body carries modeltype as modelPosition + 1, the template URL and id, the
        // comma-joined image URLs, and a fixed fcode. The parameters are logged as JSON before
        // sending.
        data["modeltype"] = modelType + 1
        data["templateurl"] = temdataUrl
        data["imageurl"] = imageurl
        data["templateid"] = templateid
        data["fcode"] = "fvid0611"
        com.socks.library.KLog.json("params", GsonUtils.beanToJson(data))
        ApiRequest.sendRequest(this@DancingPhotosActivity, ApiHost.TUI_WEN_TTS.value, "13052", data, object : ApiCallback {
            override fun onSuccess(result: String?) {
                dismissLoadingDialog()
                // On success, opens AllWorkActivity with the arguments 0 and 6.
                AllWorkActivity.startWithTabAndRefresh(this@DancingPhotosActivity, 0, 6)
            }

            override fun onFailed(error: String?) {
                super.onFailed(error)
                dismissLoadingDialog()
                showToast(error)
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the tab and item state shared through PageRefresher and removes the
        // IS_FINDING_TEMPLATE_DANCE preference.
        PageRefresher.clear()
        SPUtils.remove("IS_FINDING_TEMPLATE_DANCE")
    }

    /**
     * Calls refreshSelection on every page that is a DancingPhotosFragment. Other fragment types
     * are skipped.
     */
    fun notifyAllFragmentsRefresh() {
        val fragments = mPagerAdapter.getFragments()
        for (fragment in fragments) {
            if (fragment is DancingPhotosFragment) {
                fragment.refreshSelection()
            }
        }
    }

    @Subscribe(
        tags = [Tag("refresh")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Runs on the main thread for "refresh" events. Only the "videoCreative" type with a non-empty
     * URL is used, and it always writes slot 0.
     */
    fun onRefresh(refresh: RefreshEvent) {
        if ("videoCreative" == refresh.type) {
            refresh.url.takeIf { it.isNotEmpty() }?.let { url ->
                val currentPicPath = mSingleImg[0].picPath
                // An empty slot is filled at once. An occupied slot asks for confirmation first,
                // and only choice 1 replaces it.
                if (currentPicPath.isNullOrEmpty()) {

                    mSingleImg[0].run {
                        picUrl = url
                        picPath = url
                        status = "1"
                    }
                    mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
                } else {
                    Utils.showTip(
                        this@DancingPhotosActivity,
                        "请确认是否替换图片",
                        "取消",
                        "确定"
                    ) { result ->
                        if (result == 1) {
                            mSingleImg[0].run {
                                picUrl = url
                                picPath = url
                                status = "1"
                            }
                            mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog supplies an Intent that is launched through albumLauncher, so its result comes
     * back through the picker branch.
     */
    private fun openPicUploadDialog() {
        VideoDialogKt.uploadPicDancingDialog(this, {
            albumLauncher?.launch(it)
        }, {

        })

    }

    private fun uploadPic(temp: File?) {
        // A missing file stops here with a toast before the loading dialog is shown.
        if (!FileUtil.isExist(temp?.path ?: "")) {
            showToast("图片加载失败,请重新选择")
            return
        }
        showLoadingDialog("上传中...")
        // A random UUID serves as the upload key, and the file is uploaded as "png" into the
        // UPLOAD_PHOTOS category.
        val key = UUID.randomUUID()
        FileUploader.getInstance().upload(temp?.path ?: "", FileUploader.UPLOAD_PHOTOS, "$key", "png", null, object : UploadCallback {
            override fun onResult(isSuccess: Boolean, s: String?, filePath: String?) {
                // The loading dialog closes on both outcomes. On success, the returned path
                // becomes the slot's picUrl, which makes the picture count in onClick.
                dismissLoadingDialog()
                if (isSuccess) {
                    mSingleImg[selectedPicIndex].picUrl = filePath
                    mPhotoSingSelectPicAdapter.setNewData(mSingleImg)
                } else {
                    Toaster.show("上传失败，请重试")
                }
            }

            override fun onProgress(progress: Float) {}
        })
    }


}
