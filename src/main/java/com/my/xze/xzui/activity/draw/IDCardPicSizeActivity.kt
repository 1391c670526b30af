/*
 * Lets the user pick or shoot a photo, uploads it, asks the server to resize it to a chosen size,
 * then shows the result and saves it to the gallery. Control starts at the thumbnail tap and
 * passes through a consent tip, a login check and a VIP check before Utils.choiceUpload is called.
 * The chosen image returns in onActivityResult, is compressed and goes to uploadPic, which stores
 * the uploaded filename in mUrl. Size selection and submit both stay blocked while mUrl is empty,
 * and reqSubmit fills mResizePicUrl.
 */
package com.my.xze.xzui.activity.draw

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import cn.belnoro.android.aop.GravityEngineAutoTrackHelper
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.my.xze.api.callback.TypedCallback
import com.my.xze.config.StyleRepository
import com.my.xze.config.VipManager2
import com.my.xze.binding.ActivityIdCardPicSizeBinding
import com.my.xze.network.db.UserSession
import com.my.xze.network.requests.bean.ChangeBaseRsp
import com.my.xze.network.requests.bean.SizeItem
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GlideUtils
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.PicCompressAndSaveToCache
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.ui.adapter.ChangeSizeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.HashMap
import java.util.UUID

class IDCardPicSizeActivity : BaseVBActivity<ActivityIdCardPicSizeBinding>() {

    private var mActivityAlbumPhotoMaterialLauncher: ActivityResultLauncher<Intent>? = null

    //证件照
    private var mUrl: String = ""
    /**
     * Holds the resized image address from the last successful request. It is empty until then,
     * and initViews uses that emptiness to decide whether the placeholder shows.
     */
    private var mResizePicUrl = ""
    /**
     * Created on first access, which happens in initViews when it is attached to rvSizes.
     */
    private val mChangeSizeAdapter: ChangeSizeAdapter by lazy {
        ChangeSizeAdapter()
    }

    /**
     * The tapped button's index goes to onAgreeResult, which acts only on index 1.
     */
    private fun showUploadTip() {
        Utils.showTip(this,
            "请上传脸部清晰照片，并确保照片已获得本人授权同意！",
            "拒绝",
            "同意"
        ) { index ->  onAgreeResult(index) }
    }

    /**
     * 证件照制作
     */
    private fun reqSubmit(url: String?, photosize: String) {
        // Both callbacks dismiss this dialog. The cache key joins url and size with an underscore,
        // so "a.png" with size "s1" gives "a.png_s1".
        showLoadingDialog("照片制作中...")
        val activity = this
        val map = HashMap<String, Any>()
        map["imageurl"] = url ?: ""
        map["photosize"] = photosize
        StyleRepository.getInstance().requestPhotoTool(this, url + "_" + photosize, map, object : TypedCallback<String> {
            override fun onFailed(s: String?) {
                dismissLoadingDialog()
                showToast(s ?: "")
            }

            override fun onSuccess(s: String?) {
                dismissLoadingDialog()
                // A null parse result returns silently with no toast. Only code "0" counts as
                // success, and any other code shows the server message.
                val rsp = GsonUtils.buildGson().fromJson(s, ChangeBaseRsp::class.java)
                if (null == rsp) {
                    return
                }
                if ("0" == rsp.code) {
                    // A missing data object or faceurl yields an empty string, which is still
                    // passed to both the image load and the gallery save.
                    activity.mResizePicUrl = if (rsp.data == null) "" else (rsp.data?.faceurl ?: "")
                    GlideUtils.loadImage(activity,
                        activity.mResizePicUrl,
                        binding.ivPicView
                    )
                    // This second dialog stays up until the save callback runs.
                    activity.showLoadingDialog("保存中...")
                    GlideUtils.saveImageToGallery(activity, activity.mResizePicUrl) { activity.dismissLoadingDialog() }
                } else {
                    showToast(rsp.msg ?: "")
                }
            }

        })
    }

    private fun albumImage() {
        Utils.choiceUpload(this, true);
    }

    /**
     * 是否展示拍照引导界面
     *
     * @param show
     */
    private fun setPreView(show: Boolean = false) {
        // Exactly one of the two views is visible at a time. INVISIBLE keeps each view's layout
        // space, so the screen does not shift when they swap.
        if (show) {
            binding.layoutPlaceholder.visibility = View.VISIBLE
            binding.ivPicView.visibility = View.INVISIBLE
        } else {
            binding.layoutPlaceholder.visibility = View.INVISIBLE
            binding.ivPicView.visibility = View.VISIBLE
        }
    }

    /**
     * Every exit path calls the click tracker, so the tap is recorded whether or not the checks
     * pass.
     */
    private fun onSubmitClick(view: View) {
        if (mUrl.isEmpty()) {
            showToast("请先上传照片")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // A negative selected position means no size has been chosen. Otherwise the selected
        // item's reqSize is sent with mUrl.
        if (mChangeSizeAdapter.getSelectedPosition() < 0) {
            showToast("请选择裁剪尺寸")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        reqSubmit(mUrl, mChangeSizeAdapter.getItem(mChangeSizeAdapter.getSelectedPosition()).reqSize)
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Choosing a size is refused until an upload has set mUrl. notifyDataSetChanged rebinds every
     * row so that each row reflects the new selection.
     */
    private fun onSizeItemClick(position: Int) {
        if (mUrl.isEmpty()) {
            showToast("请先上传照片")
            return
        }
        mChangeSizeAdapter.setSelectedPosition(position)
        mChangeSizeAdapter.notifyDataSetChanged()
    }

    private fun onAgreeResult(index: Int) {
        // Login is checked before VIP. A logged-out user goes to login, a non-VIP user goes to the
        // VIP centre, and only a logged-in VIP reaches the picker.
        if (index == 1) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (VipManager2.getInstance().isVip()) {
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

    /**
     * A null file or a path that FileUtil reports as missing ends with a toast before any upload
     * starts. A random UUID names each upload, so repeated uploads never share a name.
     */
    private fun uploadPic(file: File?) {
        val sourcePath = file?.path
        if (!FileUtil.isExist(sourcePath ?: "")) {
            showToast("图片加载失败,请重新选择")
            return
        }
        showLoadingDialog("照片上传中...")
        val uuid = UUID.randomUUID()
        FileUploader.getInstance().upload(sourcePath ?: "",
            FileUploader.TYPE_IMAGE, uuid.toString(), "png", null, object :
            UploadCallback {
            override fun onResult(success: Boolean, url: String?, filename: String?) {
                dismissLoadingDialog()
                if (!success) {
                    Toaster.show("上传失败，请重试")
                } else {
                    binding.btnReupload.visibility = View.VISIBLE
                    showToast("照片上传成功")
                    // mUrl takes the returned filename, not the url argument. A null filename
                    // leaves mUrl empty, which keeps size selection and submit blocked.
                    mUrl = filename?:""
                    setPreView(false)
                    GlideUtils.loadImage(
                        this@IDCardPicSizeActivity,
                        mUrl,
                        binding.ivPicView
                    )

                }
            }

            override fun onProgress(progress: Float) {
            }
        })
    }

    override fun initViews() {
        setTitleText("图片尺寸裁剪")
        applyImmersionBarWithFit(binding.titleBar)
        // On first start mResizePicUrl is still empty, so the placeholder is shown.
        setPreView(mResizePicUrl.isEmpty())

        val sizeList: List<SizeItem> = StyleRepository.getInstance().getIdPhotoSizes()
        binding.rvSizes.adapter = mChangeSizeAdapter
        mChangeSizeAdapter.setList(sizeList)
        mChangeSizeAdapter.setOnItemClickListener { adapter, view, position -> onSizeItemClick(position) }

        binding.thumbImageView.setOnClickListener {
            showUploadTip()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        binding.btnReupload.setOnClickListener {
            // The re-upload button reuses the thumbnail's handler, so it goes through the same
            // consent tip and click tracking.
            binding.thumbImageView.performClick()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
        binding.btnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent is ignored for both request codes.
        if (data == null) return
        when (requestCode) {
            900 -> {

                // 选图片的回调
                val list = data.getParcelableArrayListExtra<Media>("select_result")

                // Only the first selected Media entry is used. An empty or missing list returns
                // before any dialog opens.
                if (list.isNullOrEmpty()) return

                val file1 = File(list[0].path)
                showLoadingDialog("图片处理中...");
                // 协程拷贝-压缩-上传
                this.lifecycleScope.launch(Dispatchers.Main) {
                    //压缩
                    val file = PicCompressAndSaveToCache.compressAndSaveToCache(
                        this@IDCardPicSizeActivity, file1.absolutePath)

                    // 切到 IO 线程执行上传
                    withContext(Dispatchers.IO) {
                        showLoadingDialog("图片处理中...");
                        // If compression returns null, the original picked file is uploaded
                        // instead.
                        val uploadFile = file ?: file1
                        uploadPic(uploadFile)
                    }

                }
            }
            10001 -> {

                // When this returns null, the branch does nothing and no dialog is shown.
                val cameraTempFile = PictureSelectorUtils.getCameraIntent(this, data)

                if (cameraTempFile != null) {
                    showLoadingDialog("图片处理中...");
                    // 协程拷贝-压缩-上传
                    this.lifecycleScope.launch(Dispatchers.Main) {
                        //压缩
                        val file = PicCompressAndSaveToCache.compressAndSaveToCache(
                            this@IDCardPicSizeActivity, cameraTempFile.absolutePath)

                        // 切到 IO 线程执行上传
                        withContext(Dispatchers.IO) {
                            showLoadingDialog("图片处理中...")
                            // Uses the same fallback as the album branch: the uncompressed camera
                            // file is uploaded when compression yields null.
                            val uploadFile = file ?: cameraTempFile
                            uploadPic(uploadFile)
                        }

                    }
                }

            }

        }

    }

}
