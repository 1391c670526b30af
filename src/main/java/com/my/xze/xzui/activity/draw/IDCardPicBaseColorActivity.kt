/*
 * Lets a signed-in VIP user pick or shoot a photo, upload it, get a server-side cutout of the
 * person and preview it over a chosen solid background colour, then save the composited result or
 * pass it on to the outfit-change screen. Data flows in order: onActivityResult compresses the
 * image, uploadPic uploads it, reqCutFigure stores the returned cutout URL in mUrl and resets the
 * colour to position 0, and reqAddBg sends mUrl with the selected colour and the AI-logo
 * preference. mUrl is the shared state: while it is empty the preview shows the placeholder and
 * colour, save and replace actions only toast.
 */
package com.my.xze.xzui.activity.draw

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.my.app.R
import com.my.xze.config.VipManager2
import com.my.xze.binding.ActivityIdCardPicBaseColorBinding
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.network.db.UserSession
import com.my.xze.network.requests.bean.ChangeBaseRsp
import com.my.xze.network.requests.bean.ColorItem
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.utils.DisplayUtil
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GlideUtils
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.PicCompressAndSaveToCache
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.SPUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.ui.adapter.ChangeBaseColorAdapter
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IDCardPicBaseColorActivity : BaseVBActivity<ActivityIdCardPicBaseColorBinding>() {

    private var mActivityAlbumPhotoMaterialLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Created on first access, which is initViews, so the list and the click listener are in place
     * before any network callback touches the selection.
     */
    private val mChangeBaseColorAdapter by lazy { ChangeBaseColorAdapter() }
    /**
     * Cutout image URL; an empty string means no usable photo yet. Filled from the ADD_BG_URL
     * extra or by a successful reqCutFigure, and read by every click handler.
     */
    private var mUrl: String = ""

    /**
     * Order matters: position 0 is the default in initViews and after each new cutout. Each item
     * keeps an "r,g,b" string used for requests and a matching packed Color int, e.g. the third
     * entry is "34,135,244" and Color.rgb(34,135,244).
     */
    private val colorList = listOf(
        ColorItem("白色", "255,255,255", Color.rgb(255, 255, 255)),
        ColorItem("浅蓝", "192,207,255", Color.rgb(192, 207, 255)),
        ColorItem("蓝", "34,135,244", Color.rgb(34, 135, 244)),
        ColorItem("深蓝", "56,85,192", Color.rgb(56, 85, 192)),
        ColorItem("红", "255,0,0", Color.rgb(255, 0, 0)),
        ColorItem("深红", "150,0,19", Color.rgb(150, 0, 19))
    )

    /**
     * 设置预览view
     */
    private fun setPreView() {
        // Uses INVISIBLE rather than GONE so the image and colour layers keep their layout size
        // while the placeholder is shown.
        if (mUrl.isEmpty()) {
            binding.apply {
                ivPlaceholder.visibility = View.VISIBLE
                ivPicView.visibility = View.INVISIBLE
                ivBgColor.visibility = View.INVISIBLE
            }
        } else {
            binding.apply {
                ivPlaceholder.visibility = View.INVISIBLE
                ivPicView.visibility = View.VISIBLE
                ivBgColor.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 添加/换底
     */
    private fun reqAddBg(url: String?, bgcolor: String = "#FFFFFF", outfitChange: Boolean = false) {
        // The loading dialog is shown before the url check, so an empty url returns with the
        // dialog still up.
        showLoadingDialog("照片制作中...")
        if (url.isNullOrEmpty()) {
            return
        }
        // Request body: the cutout URL, the colour string produced from the selected item, and the
        // AI-logo flag.
        val params = HashMap<String, Any>()
        params["imageurl"] = url
        params["bgcolor"] = bgcolor
        // Read at request time rather than cached, so the latest switch position from initViews
        // applies to every save or replace.
        val aiLogoChecked = SPUtils.get("ID_CARD_AI_LOGO_CHECKED", false) as Boolean
        params["addailogo"] = aiLogoChecked
        // The same tool endpoint as reqCutFigure, told apart only by the tool code string.
        HttpClient.requestPhotoTool(this, "17102", params, object : ApiCallback {
            override fun onSuccess(data: String?) {
                dismissLoadingDialog()
                val response = GsonUtils
                    .buildGson()
                    .fromJson(
                        data,
                        ChangeBaseRsp::class.java
                    )
                if (response != null) {
                    // This local shadows the field, so the composited URL never replaces the
                    // stored cutout; it is "" unless code is "0" and ossurl is non-empty.
                    val mUrl = if (response.code == "0" && response.data?.ossurl.isNullOrEmpty()
                            .not()
                    ) {
                        response.data!!.ossurl!!
                    } else {
                        ""
                    }
                    // Code "0" with an empty ossurl still passes "" to the next screen or to the
                    // gallery save.
                    if (response.code == "0") {
                        if (outfitChange) {
                            IDCardsReplacementActivity.start(this@IDCardPicBaseColorActivity, mUrl)
                        } else {
                            showLoadingDialog("保存中...")
                            GlideUtils.saveImageToGallery(this@IDCardPicBaseColorActivity, mUrl) {
                                dismissLoadingDialog()
                            }
                        }
                    } else {
                        // With code "3" and a null msg the toast text is the local mUrl, which is
                        // "" on this branch.
                        showToast(response.msg ?: mUrl)
                    }
                }
            }

            override fun onFailed(message: String?) {
                dismissLoadingDialog()
                showToast(message ?: "")
            }

        })
    }

    /**
     * url 原照片url地址
     */
    private fun reqCutFigure(url: String?) {
        showLoadingDialog("照片制作中...")
        if (url.isNullOrEmpty()) {
            return
        }
        val params = HashMap<String, Any>()
        params["imageurl"] = url
        // On success the returned ossurl becomes the new mUrl and the colour selection resets; a
        // null or empty body only dismisses the dialog.
        HttpClient.requestPhotoTool(this, "17101", params, object : ApiCallback {
            override fun onSuccess(data: String?) {
                dismissLoadingDialog()
                if (data.isNullOrEmpty()) {
                    return
                }
                val response = GsonUtils
                    .buildGson()
                    .fromJson(
                        data,
                        ChangeBaseRsp::class.java
                    )
                if (response != null) {
                    val mUrl = if (response.code == "0" && response.data?.ossurl.isNullOrEmpty()
                            .not()
                    ) {
                        response.data!!.ossurl!!
                    } else {
                        ""
                    }
                    if (response.code == "0") {
                        // The replace button is shown only when the title passed through the TITLE
                        // extra equals this exact text; otherwise it keeps its layout default.
                        if (this@IDCardPicBaseColorActivity.getTitle()
                                .equals("证件照换底色")
                        ) binding.btnReplace.visibility = View.VISIBLE
                        // Writes the field explicitly because the local mUrl shadows it;
                        // setPreView and setImageViewData both read the field.
                        this@IDCardPicBaseColorActivity.mUrl = mUrl
                        this@IDCardPicBaseColorActivity.setPreView()
                        // 换底色
                        mChangeBaseColorAdapter.setSelectPosition(0)
                        mChangeBaseColorAdapter.notifyDataSetChanged()
                        setImageViewData(
                            rgbStringToHex(
                                colorItem = mChangeBaseColorAdapter.getItem(
                                    0
                                ).rgb
                            )
                        )
                    } else {
                        showToast(response.msg ?: mUrl)
                    }
                }
            }

            override fun onFailed(message: String?) {
                dismissLoadingDialog()
                // Server messages containing this face-detection text are replaced by a shorter
                // toast; any other message is shown as is, and null becomes "".
                if ((message ?: "").contains("图像中没找到人脸")) {
                    showToast("未检测到人脸")
                } else {
                    showToast(message ?: "")
                }
            }
        })
    }

    private fun setImageViewData(defaultColor: String) {
        // Two stacked layers: the cutout loaded by URL on top and a plain ColorDrawable behind it.
        // defaultColor must be a format Color.parseColor accepts, or that call throws.
        GlideUtils.loadImage(this@IDCardPicBaseColorActivity, mUrl, binding.ivPicView)
        binding.ivBgColor.setImageDrawable(
            ColorDrawable(
                Color.parseColor(
                    defaultColor
                )
            )
        )
    }

    private fun albumImage() {
        Utils.choiceUpload(this@IDCardPicBaseColorActivity, true)
    }

    companion object {
        /**
         * Intent extra keys read in initViews: the starting cutout URL and the screen title.
         */
        const val ADD_BG_URL = "ADD_BG_URL"
        const val TITLE = "title"
    }

    override fun initViews() {
        applyImmersionBarWithFit(binding.titleBar)

        // A missing extra leaves mUrl empty, so the screen opens in placeholder state.
        mUrl = intent?.getStringExtra(ADD_BG_URL) ?: ""
        setTitle(intent?.getStringExtra(TITLE))
        setPreView()

        // 颜色列表
        binding.rvColors.adapter = mChangeBaseColorAdapter
        // Selection is set before setImageViewData, so getSelectPosition returns 0 and the
        // background starts as the first colour even with no photo.
        mChangeBaseColorAdapter.setList(colorList)
        mChangeBaseColorAdapter.setSelectPosition(0)
        setImageViewData(
            rgbStringToHex(
                colorItem = mChangeBaseColorAdapter.getItem(
                    mChangeBaseColorAdapter.getSelectPosition()
                ).rgb
            )
        )
        // Colour changes are refused until a photo exists; otherwise only the local preview is
        // recoloured and no request is sent.
        mChangeBaseColorAdapter.setOnItemClickListener { _, _, position ->
            if (mUrl.isEmpty()) {
                showToast("请先上传你的照片")
                return@setOnItemClickListener
            }
            mChangeBaseColorAdapter.setSelectPosition(position)
            // Only the background layer changes visually, but setImageViewData also reloads the
            // picture from mUrl.
            setImageViewData(rgbStringToHex(colorItem = mChangeBaseColorAdapter.getItem(position).rgb))
            mChangeBaseColorAdapter.notifyDataSetChanged()
        }

        // 点击
        binding.btnUpload.setOnClickListener {
            Utils.showTip(
                this,
                "请上传脸部清晰照片，并确保照片已获得本人授权同意！",
                "拒绝",
                "同意"
            ) {
                // Only choice value 1 continues; any other value does nothing.
                when (it) {
                    1 -> {
                        // Gate order: login first, then VIP, and only then the album/camera
                        // chooser.
                        if (UserSession.getInstance().isLogin) {
                            if (VipManager2.getInstance().isVip) {
                                albumImage()
                            } else {
                                showToast("该功能需先购买会员")
                                Utils.goVipCenter(this, 0)
                            }
                        } else {
                            Utils.goLogin(this)
                        }
                    }
                }
            }
        }
        // Tapping the preview runs the same consent and gating flow as the upload button.
        binding.ivPicView.setOnClickListener {
            binding.btnUpload.performClick()
        }
        // 换正装
        binding.btnReplace.setOnClickListener {
            if (mUrl.isEmpty()) {
                showToast("请上传照片")
            } else {
                // Both buttons call reqAddBg with the currently selected colour; true routes the
                // result to IDCardsReplacementActivity, and false in the save handler below saves
                // it to the gallery.
                reqAddBg(
                    mUrl,
                    rgbStringToHex(
                        colorItem = mChangeBaseColorAdapter.getItem(
                            mChangeBaseColorAdapter.getSelectPosition()
                        ).rgb
                    ), true
                )
            }
        }
        // 保存
        binding.btnSave.setOnClickListener {
            if (mUrl.isEmpty()) {
                showToast("请上传照片")
            } else {
                reqAddBg(
                    mUrl,
                    rgbStringToHex(
                        colorItem = mChangeBaseColorAdapter.getItem(
                            mChangeBaseColorAdapter.getSelectPosition()
                        ).rgb
                    ),
                    false
                )
            }
        }

        // Ai Logo 开关
        // 读取上次的开关状态
        val aiLogoChecked = SPUtils.get("ID_CARD_AI_LOGO_CHECKED", false) as Boolean
        // Assigned before the listener is attached, so restoring the saved state neither writes
        // preferences nor opens the tip dialog.
        binding.switchAiLogo.isChecked = aiLogoChecked

        binding.switchAiLogo.setOnCheckedChangeListener { _, isChecked ->
            // 首次打开 弹窗显示 AI Logo 说明
            val first = SPUtils.get("AI_LOGO_FIRST_OPEN", false) as Boolean
            // The explanation dialog opens at most once per install: only when switching on and
            // the flag is still false. The flag is written before the dialog shows.
            if (isChecked && !first) {
                SPUtils.put("AI_LOGO_FIRST_OPEN", true)
                CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_ai_logo_tip) {
                    override fun onBind(dialog: CustomDialog, v: View) {
                        v.findViewById<View>(R.id.ivClose).setOnClickListener {
                            dialog.dismiss()
                        }
                    }
                }, CustomDialog.ALIGN.CENTER).apply {
                    // Semi-transparent black mask behind the dialog; tapping outside closes it
                    // because it is cancelable.
                    setMaskColor(Color.parseColor("#99000000"))
                    setCancelable(true)
                }
            }
            // 存储开关状态
            SPUtils.put("ID_CARD_AI_LOGO_CHECKED", isChecked)
        }

        binding.ivAiLogoTip.setOnClickListener {
            // 显示 AI Logo 提示
            showAiLogoTip()
        }
    }

    private fun showAiLogoTip() {
        // A PopMenu with an empty menu list used purely as a 200x96 dp bubble holding the tip
        // layout, anchored above the tip icon. Its onBind adds no behaviour.
        PopMenu.build()
            .setOverlayBaseView(false)
            .setWidth(DisplayUtil.dipToPx(200))
            .setHeight(DisplayUtil.dipToPx(96))
            .setBaseView(findViewById<View>(R.id.ivAiLogoTip))
            .setAlignGravity(Gravity.TOP)
            .setCustomView(object : OnBindView<PopMenu>(R.layout.pop_ai_logo_tip) {
                override fun onBind(dialog: PopMenu?, v: View?) {
                }
            })
            .setMenuList(arrayOf<CharSequence>())
            .show()
    }

    /**
     * Entry point after compression. Success hands the upload's value string, not storedKey, to
     * reqCutFigure, so that value must be the image URL the tool endpoint expects.
     */
    private fun uploadPic(temp: File?) {
        // A null path or missing file stops here: the processing dialog is cleared and no upload
        // starts.
        if (FileUtil.isExist(temp?.path ?: "").not()) {
            dismissLoadingDialog()
            showToast("图片加载失败,请重新选择")
            return
        }
        showLoadingDialog("照片制作中...")
        // A fresh random UUID per upload serves as the upload's name or key, so repeated uploads
        // of the same file do not share one.
        val token = UUID.randomUUID()
        FileUploader.getInstance().upload(
            temp?.path ?: "",
            FileUploader.TYPE_PHOTO,
            token.toString(),
            "png",
            null,
            object :
                UploadCallback {
                // The dialog is dismissed on both outcomes; reqCutFigure then shows its own
                // dialog.
                override fun onResult(success: Boolean, storedKey: String?, value: String?) {
                    dismissLoadingDialog()
                    if (success) {
                        reqCutFigure(value)
                    } else {
                        Toaster.show("上传失败，请重试")
                    }
                }

                override fun onProgress(progress: Float) {
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent ends handling for both request codes, including a cancelled pick.
        if (data == null) {
            return
        }
        when (requestCode) {
            // 相机拍照
            10001 -> {
                val cameraFile = PictureSelectorUtils.getCameraIntent(this, data)
                if (cameraFile != null) {
                    showLoadingDialog("图片处理中...")
                    // Compression starts inside a coroutine tied to the activity lifecycle, so it
                    // is cancelled if the screen is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val file = PicCompressAndSaveToCache.compressAndSaveToCache(
                            activity = this@IDCardPicBaseColorActivity,
                            filePath = cameraFile.absolutePath
                        )
                        // uploadPic is started from an IO context; a null compression result
                        // reaches uploadPic as null and takes its early-exit branch.
                        withContext(Dispatchers.IO) {
                            uploadPic(file?.absoluteFile)
                        }
                    }
                }
            }
            // 相册选择
            900 -> {
                // Only the first selected item is used, even if several were returned.
                val result = data.getParcelableArrayListExtra<Media>("select_result")
                if (!result.isNullOrEmpty()) {
                    val imgAlbum = File(result[0].path)
                    showLoadingDialog("图片处理中...")
                    lifecycleScope.launch(Dispatchers.Main) {
                        val file = PicCompressAndSaveToCache.compressAndSaveToCache(
                            activity = this@IDCardPicBaseColorActivity,
                            filePath = imgAlbum.absolutePath
                        )
                        withContext(Dispatchers.IO) {
                            uploadPic(file?.absoluteFile)
                        }
                    }
                }
            }
        }
    }
}
