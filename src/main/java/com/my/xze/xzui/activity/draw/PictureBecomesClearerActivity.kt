/*
 * Lets a logged-in user pick one image, uploads it, asks a photo tool service to enlarge it, then
 * shows the result and saves it to the gallery. Tapping btnPickPic first shows a consent tip; on
 * agreement and a login, openPicker checks the storage permission and starts the picker through
 * albumLauncher, whose result sets imageFile and previews it. btnSubmit then runs uploadPic, whose
 * success callback passes the uploaded path to reqPicClear, which loads and saves the returned
 * ossurl. A loading dialog is shown for each stage and dismissed in that stage's callback.
 */
package com.my.xze.xzui.activity.draw

import android.Manifest
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.binding.ActivityPictureBecomesClearerBinding
import com.my.xze.network.db.UserSession
import com.my.xze.network.requests.bean.ChangeBaseRsp
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GlideUtils
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity
import java.io.File
import java.util.UUID

class PictureBecomesClearerActivity : BaseVBActivity<ActivityPictureBecomesClearerBinding>(){
    /**
     * Stays null until registerAlbumLauncher runs from initViews; openPicker's safe call then
     * launches nothing.
     */
    private var albumLauncher: ActivityResultLauncher<Intent>? = null
    /** 当前选择的图片文件 */
    private var imageFile: File? = null

    private fun registerAlbumLauncher() {
        albumLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            // 19901026 为媒体选择页返回的结果码
            if (result != null && result.resultCode == PickerConfig.RESULT_CODE && result.data != null) {
                val selectList = result.data?.getParcelableArrayListExtra<Media>(
                    "select_result"
                )
                // Only the first item is used, matching max_select_count 1 set in openPicker; an
                // empty or missing list changes nothing.
                if (!selectList.isNullOrEmpty()) {
                    imageFile = File(selectList[0].path)
                    GlideUtils.loadImage(this, imageFile, binding.ivView)
                }
            }
        }
    }

    private fun reqPicClear(url: String?) {
        showLoadingDialog("制作中...")
        if (url.isNullOrEmpty()){
            return
        }
        // imageurl is the path from the upload callback; scale goes as the string "2".
        val params: MutableMap<String, Any> = HashMap()
        params["imageurl"] = url
        params["scale"] = "2"
        // The request is tagged "17107", and its response JSON is parsed as ChangeBaseRsp.
        HttpClient.requestPhotoTool(this, "17107", params, object : ApiCallback {
            override fun onSuccess(data: String?) {
                dismissLoadingDialog()
                // Empty data or a null parse result only closes the dialog, with no toast.
                if (!data.isNullOrEmpty()) {
                    val rsp = GsonUtils.buildGson().fromJson(data, ChangeBaseRsp::class.java)
                    if (rsp != null) {
                        rsp.let {
                            // Code "0" means success; any other code toasts msg, or an empty
                            // string when msg is null.
                            if (it.code == "0") {
                                // A missing ossurl becomes an empty string, which is still passed
                                // to both load and save.
                                val ossUrl = it.data?.ossurl ?: ""
                                GlideUtils.loadImage(this@PictureBecomesClearerActivity,
                                    ossUrl,
                                    binding.ivView)
                                // A second dialog covers the gallery save and is closed in its
                                // completion callback.
                                showLoadingDialog("保存中...")
                                GlideUtils.saveImageToGallery(this@PictureBecomesClearerActivity,
                                    ossUrl) {
                                    dismissLoadingDialog()
                                }
                            } else {
                                showToast(it.msg ?: "")
                            }
                        }
                    }
                }
            }

            override fun onFailed(data: String?) {
                dismissLoadingDialog()
                showToast(data ?: "")
            }
        })
    }

    private fun openPicker() {
        val permissionName = Manifest.permission.MANAGE_EXTERNAL_STORAGE
        // Without MANAGE_EXTERNAL_STORAGE, the reason text and permission name lists, paired by
        // index, go to Utils.goPermission and the picker is not opened; the user must tap again
        // after granting.
        if (!PermissionUtils.checkPermission(this, permissionName)){
            val permissions = arrayListOf(
                "存储权限用于选择图片素材"
            )
            val permissionNames = arrayListOf(
                permissionName
            )
            Utils.goPermission(this,permissions,permissionNames)
            return
        }
        // Asks the picker for images only, at most one.
        val intent = Intent().apply {
            setClass(this@PictureBecomesClearerActivity, PickerActivity::class.java)
            putExtra("select_mode", PickerConfig.PICKER_IMAGE)
            putExtra("max_select_count", 1)
        }
        albumLauncher?.launch(intent)
    }

    private fun uploadPic(pic:File?) {
        // A null pic is checked as the path "", so it takes the toast branch.
        if (FileUtil.isExist(pic?.path ?: "")){
            showLoadingDialog("照片制作中...")
            // A fresh random UUID is passed with each upload, along with the image type and "png".
            val eventUuid = UUID.randomUUID()
            FileUploader.getInstance().upload(
                pic?.path ?: "",
                FileUploader.TYPE_IMAGE,
                eventUuid.toString(),
                "png",
                null,
                object : UploadCallback {
                    override fun onProgress(progress: Float) {
                    }
                    override fun onResult(success: Boolean, key: String?, path: String?) {
                        // The upload dialog closes here before reqPicClear opens its own "制作中..."
                        // dialog.
                        dismissLoadingDialog()
                        if (success){
                            reqPicClear(path)
                        }else{
                            Toaster.show("上传失败，请重试")
                        }
                    }
                })
        }else{
            showToast("图片加载失败,请重新选择")
        }

    }

    override fun initViews() {
        applyImmersionBarWithFit(binding.titleBar)
        setTitleText("图片清晰化")
        registerAlbumLauncher()
        // The image and the select button both forward to btnPickPic, so the consent tip always
        // comes before picking.
        binding.ivView.setOnClickListener {
            binding.btnPickPic.performClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        binding.btnSelectPic.setOnClickListener {
            binding.btnPickPic.performClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        binding.btnPickPic.setOnClickListener {
            Utils.showTip(this,"如上传脸部照片，确保照片已获得本人授权同意！",
                "拒绝",
                "同意") { type: Int ->
                    if (type == 1){
                        if (UserSession.getInstance().isLogin()) {
                            openPicker()
                        } else {
                            Utils.goLogin(this)
                        }
                    }
                }
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        binding.btnSubmit.setOnClickListener {
            // Submitting needs a picked image; the click is tracked on both paths.
            if (imageFile == null) {
                showToast("请先选择图片")
                GravityEngineAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            uploadPic(imageFile)
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

    }

}
