/*
 * Lets callers pick images with the PictureSelector library or take photos with SimpleCameraX, and
 * turns returned Uris into java.io.File objects. openGallery builds one selector launch: it uses
 * the style from getPictureSelectorStyle, answers permission checks through XXPermissions and
 * PermissionUtils, starts its own camera from an interceptor, and hands the picked list to the
 * caller's lambda. The openCamera overloads start the camera under OPEN_CAMERA_REQUESTCODE, so the
 * host's result handling must match that code and then pass the returned Intent to
 * getCameraIntent. getFileFromUri chooses between resolving a real path and copying the content
 * into cacheDir.
 */
package com.my.xze.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.hjq.permissions.XXPermissions
import com.luck.lib.camerax.SimpleCameraX
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.utils.ToastUtils
import com.luck.picture.lib.style.PictureSelectorStyle
import com.my.app.R
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

object PictureSelectorUtils {
    /**
     * Both openCamera overloads start the camera with this request code, and no other code here
     * reads it, so the host must compare incoming results against it before calling
     * getCameraIntent.
     */
    const val OPEN_CAMERA_REQUESTCODE = 10001

    /** 打开图片选择 */
    fun openGallery(
        activity: Activity,
        maxSelectNum: Int,
        selectData: List<LocalMedia>?,
        isEdit: Boolean = false,
        onResult: (ArrayList<LocalMedia>) -> Unit
    ) {
        // Each setting is applied to the builder before forResult launches the selector,
        // selectData marks items as already chosen, and maxSelectNum caps how many can be picked.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage()) //图片
            .setSelectorUIStyle(getPictureSelectorStyle(activity))
            .setMaxSelectNum(maxSelectNum) //选择数量
            .setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
                // The selector calls this before it needs the permissions, and the answer comes
                // from XXPermissions for exactly the array it passed.
                override fun hasPermissions(
                    fragment: Fragment?,
                    permissionArray: Array<String?>?
                ): Boolean {
                    return XXPermissions.isGranted(activity, permissionArray)
                }

                // The fragment!! requires the selector to pass a non-null fragment, and null
                // entries in permissionArray are dropped before the items are built.
                override fun requestPermission(
                    fragment: Fragment?,
                    permissionArray: Array<String?>?,
                    call: OnRequestPermissionListener?
                ) {
                    // The permissions in permissionArray are requested. On success the selector
                    // is told they were granted. On denial only a message is shown and
                    // call is not invoked.
                    PermissionUtils
                        .request(
                            fragment!!, permissionArray.orEmpty().filterNotNull().map {
                                // Each permission gets a rationale text, where CAMERA gets the
                                // camera wording and every other permission gets the storage
                                // wording, so a newly requested permission would show the storage
                                // text.
                                PermissionUtils.PermissionItem(
                                    it,
                                    if (it == Manifest.permission.CAMERA) "相机权限：用于使用手机摄像头进行拍照" else "存储权限：用于读取手机相册中的图片"
                                )
                            },
                            {
                                //授权成功
                                call?.onCall(permissionArray, true)
                            },
                            {
                                //授权失败
                                ToastUtils.showToast(activity, "已禁止相关权限")
                            }
                        )
                }
            })
            .setCameraInterceptListener { fragment, count, requestCode ->
                //打开相机
                val instance = SimpleCameraX.of()
                // The camera is configured anew on each interception, with the count from the
                // selector used as the camera mode, unlike openCamera, which fixes mode 1.
                instance.isAutoRotation(true)
                instance.setCameraMode(count)
                instance.isManualFocusCameraPreview(true)
                // Recording stops at 25 seconds.
                instance.setRecordVideoMaxSecond(25) //录制视频最大时长
                // 1024 * 1024 * 3 evaluates to 3,145,728, which is passed as the video bit rate.
                instance.setVideoBitRate(1024 * 1024 * 3) // 图片大小 超过 kb 进行压缩
                instance.isDisplayRecordChangeTime(true) //开启 录音模式，仅录像无效
                // Glide loads the camera screen's image previews from their url.
                instance.setImageEngine { context, url, imageView ->
                    Glide.with(context)
                        .load(url)
                        .into(imageView)
                }
                // The camera starts with the selector's fragment and its requestCode, so the
                // captured media returns to the selector rather than to the host activity.
                instance.start(
                    fragment.requireActivity(),
                    fragment,
                    requestCode
                )
            }
            .setImageEngine(
                GlideEngine
                    .createGlideEngine()
            )
            .setSelectedData(selectData) //选择集合
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // The selector's list reaches the caller unchanged.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    //进行处理
                    onResult(result)
                }

                // On cancel nothing is called, so the caller's lambda does not run and the caller
                // gets no signal.
                override fun onCancel() {
                }
            })
    }

    /** 获取相机文件  */
    fun getCameraIntent(activity: Activity, intent: Intent?): File? {
        // The photo Uri is read from the "output" extra, and a null intent or a missing extra
        // gives null without touching storage.
        val imageUri = intent?.getParcelableExtra<Uri?>("output")
        return if (imageUri != null) {
            getFileFromUri(activity, imageUri)
        } else null
    }

    /**
     * 从Uri获取文件的辅助方法
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        // On API 29 and above the content is copied. Below that a real path is tried first, and
        // the copy is the fallback when no path resolves.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上版本，不能直接通过 _data 字段获取文件路径
            createFileFromUri(context, uri)
        } else {
            // 对于 Android 9 及以下版本，尝试直接从 Uri 获取文件路径
            val filePath = getPathFromUri(context, uri)
            // A path from getPathFromUri is wrapped as a File without checking that it exists.
            if (filePath != null) {
                File(filePath)
            } else {
                createFileFromUri(context, uri)
            }
        }
    }

    /**
     * 通过 Uri 创建临时文件
     */
    private fun createFileFromUri(context: Context, uri: Uri): File? {
        try {
            // If openInputStream returns null, copyTo is skipped and an empty temp file is still
            // returned.
            val inputStream = context.contentResolver.openInputStream(uri)
            val fileExtension = getFileExtension(context, uri)
            // The extension comes from the provider's file name, so a name with no dot gives a
            // file ending in "temp_file_<millis>.".
            val tempFile =
                File(context.cacheDir, "temp_file_${System.currentTimeMillis()}.$fileExtension")
            val outputStream = FileOutputStream(tempFile)

            // The output stream is closed after the copy and before the input stream.
            inputStream?.copyTo(outputStream)
            outputStream.close()
            inputStream?.close()

            return tempFile
        } catch (e: Exception) {
            // Any exception is printed and the method falls through to null, which callers see the
            // same way as an unreadable Uri.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取文件扩展名
     */
    private fun getFileExtension(context: Context, uri: Uri): String {
        val fileName = getFileName(context, uri)
        // "photo.jpg" gives "jpg", "archive.tar.gz" gives "gz", and "photo" or a null name gives
        // "".
        return fileName?.substringAfterLast('.', "") ?: ""
    }

    /**
     * 获取文件名（文档使用提供程序提供此信息）
     */
    fun getFileName(context: Context, uri: Uri): String? {
        // The name comes from DocumentFile, and it is null when the provider supplies none.
        val documentFile = DocumentFile.fromSingleUri(context, uri)
        return documentFile?.name
    }


    /** 获取文件路径
     * @param context 上下文
     * @param uri 文件uri
     * @return 文件绝对路径
     * 此方法只适合与android 与AOS9以下系统
     * */
    private fun getPathFromUri(context: Context, uri: Uri): String? {
        // Three Uri shapes are handled: document Uris, plain content Uris and file Uris. Any other
        // scheme gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) { // 文档提供者的 URI
            val docId = DocumentsContract.getDocumentId(uri)
            // A document id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
            // and an id without a colon gives null, so getFileFromUri falls back to copying.
            val split = docId.split(":")
            if (split.size < 2) return null
            // For "primary" the result is the external storage root plus "/DCIM/a.jpg".
            if ("primary".equals(split[0], ignoreCase = true)) {
                // 外部存储
                return "${Environment.getExternalStorageDirectory().absolutePath}/${split[1]}"
            } else {
                // Any other id, such as "image:42", is looked up as _id 42 in MediaStore's
                // external files table, and the part before the colon is not used.
                val contentUri = MediaStore.Files.getContentUri("external")
                return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // A non-document content Uri is queried for its _data column directly.
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file Uri already carries its path.
            return uri.path
        }
        return null
    }

    /**
     * 获取数据列的辅助方法
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Only the _data column is requested, and only the first row is read.
        val projection = arrayOf("_data")
        // use closes the cursor on every path, and a null cursor skips the block and gives null.
        context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex("_data")
                // A negative index means the provider has no _data column, which also gives null.
                if (columnIndex >= 0) return it.getString(columnIndex)
            }
        }
        return null
    }


    /**
     * Builds a new style on each call. The title bar, bottom bars and main list use theme_color,
     * most text is white, and the editor and selected-item text use txt_blue.
     */
    fun getPictureSelectorStyle(context: Context): PictureSelectorStyle {
        val selectorStyle = PictureSelectorStyle()
        val themeColor = ContextCompat.getColor(context, R.color.theme_color)
        //标题栏字体背景色
        val whiteColor = ContextCompat.getColor(context, R.color.white)
        val blueColor = ContextCompat.getColor(context, R.color.txt_blue)
        //头部栏
        val titleBar = selectorStyle.titleBarStyle
        titleBar.setTitleTextColor(whiteColor) //        标题栏左边icon 返回箭头
        titleBar.setTitleCancelTextColor(whiteColor) //        标题栏推荐 默认为全选 颜色
        titleBar.setTitleBarLineColor(themeColor) //        标题栏右边完成字体颜色
        titleBar.setTitleBackgroundColor(themeColor) //        标题栏背景颜色
//        图片预览 背景图片
        selectorStyle.albumWindowStyle.setAlbumAdapterItemTitleColor(themeColor)
        //底部栏
        val bottomBar = selectorStyle.bottomBarStyle
        bottomBar.setBottomNarBarBackgroundColor(themeColor) //        底部栏背景颜色
        bottomBar.setBottomPreviewNormalTextColor(whiteColor) //        预览和原图
        bottomBar.setBottomOriginalTextColor(whiteColor) //        预览和原图字体颜色
        bottomBar.setBottomPreviewNarBarBackgroundColor(themeColor) //        底部完成背景颜色
        bottomBar.setBottomPreviewSelectTextColor(whiteColor) //        底部完成字体颜色
        bottomBar.setBottomEditorTextColor(blueColor) //        底部完成字体数字 红点颜色
        bottomBar.setBottomSelectNumTextColor(whiteColor) //        底部完成字体数字颜色
        //媒体选择主样式
        val selectMain = selectorStyle.selectMainStyle
        // The camera tile in the grid gets a white background, while the list behind it uses the
        // theme colour.
        selectMain.setAdapterCameraBackgroundColor(whiteColor) //        媒体选择条目背景颜色
        selectMain.setMainListBackgroundColor(themeColor) //        媒体选择主体背景颜色，
        selectMain.setAdapterSelectTextColor(blueColor) //        媒体选择勾选颜色背景
        selectMain.setSelectNormalTextColor(whiteColor) //        媒体选择勾选颜色
        return selectorStyle
    }

    /**
     * 打开相机(拍照)
     * */
    fun openCamera(activity: Activity) {
        // Uses the same camera settings as the selector's interceptor but fixes mode 1 and
        // delivers the result to the activity under OPEN_CAMERA_REQUESTCODE.
        val instance = SimpleCameraX.of()
        instance.isAutoRotation(true)
        instance.setCameraMode(1)
        instance.isManualFocusCameraPreview(true)
        instance.setRecordVideoMaxSecond(25) //录制视频最大时长
        instance.setVideoBitRate(1024 * 1024 * 3) // 图片大小 超过 kb 进行压缩
        instance.isDisplayRecordChangeTime(true) //开启 录音模式，仅录像无效
        instance.setImageEngine { context, url, imageView ->
            Glide.with(context)
                .load(url)
                .into(imageView)
        }
        instance.start(
            activity,
            OPEN_CAMERA_REQUESTCODE
        )
    }

    /**
     * 打开相机 (拍照)
     * */
    fun openCamera(fragment: Fragment) {
        // requireContext throws if the fragment is not attached, and the result goes to the
        // fragment under OPEN_CAMERA_REQUESTCODE.
        val instance = SimpleCameraX.of()
        instance.isAutoRotation(true)
        instance.setCameraMode(1)
        instance.isManualFocusCameraPreview(true)
        instance.setRecordVideoMaxSecond(25) //录制视频最大时长
        instance.setVideoBitRate(1024 * 1024 * 3) // 图片大小 超过 kb 进行压缩
        instance.isDisplayRecordChangeTime(true) //开启 录音模式，仅录像无效
        instance.setImageEngine { context, url, imageView ->
            Glide.with(context)
                .load(url)
                .into(imageView)
        }
        instance.start(
            fragment.requireContext(),
            fragment,
            OPEN_CAMERA_REQUESTCODE
        )
    }

}
