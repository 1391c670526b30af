/*
 * Lets the user set, replace or delete a video cover image, and reports the result to other
 * screens through RxBus as a "refresh" RefreshEvent tagged "COVER". initViews reads an existing
 * cover URL from the intent and picks the starting UI state. The upload buttons open a
 * single-image picker; onActivityResult checks the returned image, compresses it, shows it and
 * hands it to uploadPic. uploadPic stores the uploaded URL in uploadUrl. picUlr and uploadUrl
 * together decide what the confirm/delete button posts, and showView(2) clears picUlr so that a
 * newly picked image takes over from the old cover.
 */
package com.my.xze.xzui.activity.video

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.ToastUtils
import com.hwangjr.rxbus.RxBus
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.binding.ActivityVideoSecondCoverBinding
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GlideUtils
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.PicCheckUtils
import com.my.xze.utils.PicCompressAndSaveToCache
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.Utils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.xzui.BaseVBActivity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoSecondCoverActivity : BaseVBActivity<ActivityVideoSecondCoverBinding>() {

    companion object {
        /**
         * Intent extra key for the cover URL already in use; a non-empty value starts the screen
         * in state 3.
         */
        const val PIC_URL = "picUrl"
    }

    /**
     * Non-empty while an existing cover is shown, which makes sureOrDeleteButton act as delete;
     * showView(2) resets it to empty.
     */
    private var picUlr = ""
    /**
     * Set only by a successful upload callback; it stays empty while an upload is still running or
     * after one fails.
     */
    private var uploadUrl = ""

    override fun initViews() {
        applyImmersionBarWithFit(binding.includedTitleBinding.titleBar)
        // A missing intent or extra becomes "", so the screen opens in the empty state.
        picUlr = intent?.getStringExtra(PIC_URL) ?: ""
        binding.includedTitleBinding.titleTv.text = "封面设置"
        binding.uploadButton.setOnClickListener {
            albumImage()
        }
        binding.reUploadButton.setOnClickListener {
            albumImage()
        }
        // Checked in this order: an existing cover posts an empty URL, meaning delete. With no
        // upload yet, it shows a toast and stays. Otherwise it posts the uploaded URL. For
        // example, after a new image is picked, showView(2) has emptied picUlr, so the third
        // branch sends uploadUrl.
        binding.sureOrDeleteButton.setOnClickListener {
            if (picUlr.isNotEmpty()) {
                RxBus.get().post("refresh", RefreshEvent("COVER", ""))
                finish()
            } else if (uploadUrl.isEmpty()) {
                showToast("请先上传封面")
            } else {
                RxBus.get().post("refresh", RefreshEvent("COVER", uploadUrl))
                finish()
            }
        }
        // For example, picUrl="x" loads x and shows the delete layout (state 3), while "" shows
        // the upload prompt (state 1).
        if (picUlr.isNotEmpty()) {
            GlideUtils.loadImage(this@VideoSecondCoverActivity, picUlr, binding.coverImageView)
            showView(3)
        } else {
            showView(1)
        }
    }

    private fun albumImage() {
        // Only the CAMERA permission gates the picker; without it the user is sent to the
        // permission flow and nothing is picked until they tap again.
        if (!PermissionUtils.checkPermission(
                this@VideoSecondCoverActivity,
                Manifest.permission.CAMERA
            )
        ) {
            val title = ArrayList<String>()
            title.add("相机权限用于拍照模块打开相机进行拍照")
            val currentPermissions = ArrayList<String>()
            currentPermissions.add(Manifest.permission.CAMERA)
            Utils.goPermission(
                this@VideoSecondCoverActivity,
                title,
                currentPermissions
            )
        } else {
            // Request code 900 asks PickerActivity for exactly one image with GIFs hidden;
            // onActivityResult handles the result.
            val intent = Intent()
            intent.setClass(this, PickerActivity::class.java)
            intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE)
            intent.putExtra("EXTRA_SHOW_GIF", false)
            intent.putExtra("max_select_count", 1)
            startActivityForResult(intent, 900)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent, such as from a cancelled pick, skips both branches.
        data?.run {
            if (requestCode == 900) {
                // Only the first selected Media is used, matching max_select_count of 1.
                val selectList = this.getParcelableArrayListExtra<Media>("select_result")
                if (selectList != null && selectList.isNotEmpty()) {
                    File(selectList[0].path).run {
                        // The loading dialog opened here is closed either by a failed picture
                        // check or by the upload callback.
                        showLoadingDialog("封面上传中...")
                        PicCheckUtils.detectPicture(
                            this@VideoSecondCoverActivity,
                            this.absolutePath
                        ) {
                            // Only a passed check switches the UI to state 2, which also clears
                            // picUlr.
                            if (it) {
                                showView(2)
                                lifecycleScope.launch(Dispatchers.Main) {
                                    val compressFile =
                                        PicCompressAndSaveToCache.compressAndSaveToCache(
                                            this@VideoSecondCoverActivity,
                                            this@run.absolutePath
                                        )
                                    // Decoding and uploading run on the IO dispatcher, while
                                    // setImageBitmap is posted back with runOnUiThread because
                                    // views must change on the main thread.
                                    withContext(Dispatchers.IO) {
                                        // The compressed copy is preferred; a null result falls
                                        // back to the original picked file.
                                        if (compressFile != null) {
                                            BitmapFactory.decodeFile(compressFile.absolutePath).run {
                                                runOnUiThread { binding.coverImageView.setImageBitmap(this) }
                                                uploadPic(compressFile)
                                            }
                                        } else {
                                            BitmapFactory.decodeFile(this@run.absolutePath).run {
                                                runOnUiThread { binding.coverImageView.setImageBitmap(this) }
                                                uploadPic(File(selectList[0].path))
                                            }
                                        }
                                    }
                                }
                            } else
                                dismissLoadingDialog()
                        }
                    }
                }
            } else if (requestCode == 10001) {
                // Request code 10001 gets its file from PictureSelectorUtils.getCameraIntent; a
                // null file leaves the screen unchanged.
                val cameraFile = PictureSelectorUtils.getCameraIntent(this@VideoSecondCoverActivity, this)
                if (cameraFile != null) {
                    showLoadingDialog("封面上传中...")
                    PicCheckUtils.detectPicture(this@VideoSecondCoverActivity, cameraFile.absolutePath) {
                        if (it) {
                            showView(2)
                            lifecycleScope.launch(Dispatchers.Main) {
                                val compressFile =
                                    PicCompressAndSaveToCache.compressAndSaveToCache(
                                        this@VideoSecondCoverActivity,
                                        cameraFile.absolutePath
                                    )
                                withContext(Dispatchers.IO) {
                                    if (compressFile != null) {
                                        // Here the upload starts before the preview is set, but
                                        // neither step waits on the other.
                                        uploadPic(compressFile)
                                        runOnUiThread { binding.coverImageView.setImageBitmap(BitmapFactory.decodeFile(compressFile.absolutePath)) }
                                    } else {
                                        uploadPic(cameraFile)
                                        runOnUiThread { binding.coverImageView.setImageBitmap(BitmapFactory.decodeFile(cameraFile.absolutePath)) }
                                    }
                                }
                            }
                        } else
                            dismissLoadingDialog()
                    }
                }
            }
        }
    }

    private fun uploadPic(temp: File?) {
        // A null or missing file becomes an empty path, fails the existence check, shows a toast
        // and uploads nothing.
        if (!FileUtil.isExist(temp?.path ?: "")) {
            showToast("图片加载失败,请重新选择")
            return
        }
        // A random UUID names each upload, so repeated uploads of the same image get distinct
        // names.
        val uuid: UUID = UUID.randomUUID()
        FileUploader.getInstance().upload(
            temp?.path ?: "",
            FileUploader.IMAGE_TYPE,
            uuid.toString(),
            "png",
            null, object : UploadCallback {
                // The dialog is dismissed on both success and failure. A null URL on success
                // leaves uploadUrl empty, so the confirm button will still show the "upload first"
                // toast.
                override fun onResult(success: Boolean, fileId: String?, url: String?) {
                    dismissLoadingDialog()
                    if (success) {
                        uploadUrl = url ?: ""
                    } else {
                        ToastUtils.show("上传失败，请重试")
                    }
                }

                // Progress is ignored; only the loading dialog signals activity.
                override fun onProgress(percent: Float) {

                }
            })
    }

    /**
     * 展示对应状态的UI
     * 1 空态
     * 2 封面有图，但是未使用
     * 3 封面使用中
     */
    private fun showView(state: Int) {
        // Any state other than 1, 2 or 3 leaves every view unchanged.
        when (state) {
            1 -> {
                binding.uploadButton.visibility = View.VISIBLE
                binding.reUploadButton.visibility = View.GONE
                binding.sureOrDeleteButton.visibility = View.GONE
                binding.uploadButton.text = "上传封面"
                binding.coverGroup.visibility = View.GONE
                binding.emptyTextView.visibility = View.VISIBLE
            }
            2 -> {
                // Clearing this makes the confirm button post the new upload instead of deleting
                // the old cover.
                picUlr = ""
                binding.uploadButton.visibility = View.GONE
                binding.reUploadButton.visibility = View.VISIBLE
                binding.sureOrDeleteButton.visibility = View.VISIBLE
                binding.reUploadButton.text = "重新上传"
                binding.sureOrDeleteButton.text = "确认使用"
                binding.coverGroup.visibility = View.VISIBLE
                binding.emptyTextView.visibility = View.GONE
            }
            3 -> {
                binding.uploadButton.visibility = View.GONE
                binding.reUploadButton.visibility = View.VISIBLE
                binding.sureOrDeleteButton.visibility = View.VISIBLE
                binding.reUploadButton.text = "重新上传"
                binding.sureOrDeleteButton.text = "删除封面"
                binding.coverGroup.visibility = View.VISIBLE
                binding.emptyTextView.visibility = View.GONE
            }
        }
    }
}
