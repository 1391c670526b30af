/*
 * Uploads a local video to one of three storage backends and reports progress, success or failure
 * through UploadCallback. A caller first makes a renamed copy with copyAndRenameVideoFile, whose
 * name encodes a prefix, the app id twice and a rectangle's corners. It then calls
 * checkUploadVideo, which asks the server for upload parameters. The returned route sends the file
 * to uploadVideo for the Ali or TOS paths, or, after an optional prefix rename by
 * copyVideoWithNewName, to uploadToTencent with the server's signature. The object keeps no state
 * of its own; the Tencent publisher comes from TXUGCPublishManager, and release calls destroy on
 * that manager.
 */
package com.my.xze.config

import com.cyranor.camera.utils.MainThreadRunner
import com.my.baseutils.common.AppInfo
import com.my.app.XzeApplication
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.manager.TXUGCPublishManager
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback as FileUploadCallback
import com.tencent.ugcupload.videoupload.TXUGCPublishTypeDef
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * 统一视频上传工具类
 * 支持腾讯云 VOD / TOS / 阿里 OSS 上传
 * 文件名格式：前缀_ID_ID_左上X_左上Y_右下X_右下Y.mp4
 */
object VideoUploader {

    /**
     * Chosen by checkUploadVideo from the server route: ALI for 10001, 10005 and 10006, and TOS
     * for 10004. uploadVideo takes no action for TENCENT, because the Tencent path runs through
     * uploadToTencent instead.
     */
    enum class UploadType {
        /** 腾讯云 VOD 上传（需提供 signature） */
        TENCENT,
        /** TOS 上传 */
        TOS,
        /** 阿里 OSS*/
        ALI
    }

    /** 统一上传回调 */
    interface UploadCallback {
        /** 上传进度 0 ~ 100 */
        fun onProgress(progress: Int)
        /** 上传成功，返回 fileUrl, subAppId, prefix, route */
        fun onSuccess(fileUrl: String, subAppId: String, prefix: String, route: String = "")
        /** 上传失败 */
        fun onFailed(errorMsg: String)
    }

    // ──────────────────────────────────────────────────────────────────
    // 第一步：副本 + 按规则重命名
    // ──────────────────────────────────────────────────────────────────

    /**
     * 复制文件并按规则重命名
     * 格式：前缀_ID_ID_左上X_左上Y_右下X_右下Y.mp4
     *
     * @param originalPath  原始路径
     * @param prefix        前缀（默认 api1）
     * @param leftTopX      左上角 X
     * @param leftTopY      左上角 Y
     * @param rightBottomX  右下角 X
     * @param rightBottomY  右下角 Y
     * @return 返回副本路径；失败返回空字符串
     */
    fun copyAndRenameVideoFile(
        originalPath: String,
        prefix: String = "api1",
        leftTopX: Int,
        leftTopY: Int,
        rightBottomX: Int,
        rightBottomY: Int
    ): String {
        // Any exception, such as a failed copy or directory creation, is caught, so callers must
        // test for an empty string rather than catch errors themselves.
        try {
            // Copies go into a renamed_videos folder inside the app's internal files directory.
            val renamedDir = File(XzeApplication.getInstance2().filesDir, "renamed_videos")
            val originalFile = File(originalPath)

            // A missing source returns an empty string before the folder is created.
            if (!originalFile.exists()) return ""

            // 格式：前缀_ID_ID_X1_Y1_X2_Y2.mp4
            val newFileName = "${prefix}_${AppInfo.id}_${AppInfo.id}_${leftTopX}_${leftTopY}_${rightBottomX}_${rightBottomY}.mp4"

            // The mkdirs result is not checked; if the folder cannot be made, copyTo throws and
            // the catch below returns an empty string.
            if (!renamedDir.exists()) renamedDir.mkdirs()
            val renamedFile = File(renamedDir, newFileName)
            // With prefix api1, an id of 7 and corners 10, 20, 300 and 400, the copy is named
            // api1_7_7_10_20_300_400.mp4, so the same prefix, id and box overwrite the earlier
            // copy.
            originalFile.copyTo(renamedFile, overwrite = true)

            return renamedFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    // ──────────────────────────────────────────────────────────────────
    // 第二步：接口路由
    // ──────────────────────────────────────────────────────────────────

    /** 在同目录复制视频，并把文件名中的 api1 替换为新前缀 */
    fun copyVideoWithNewName(videoPath: String, prefix: String): String? {
        // The new copy sits in the same folder as the source, so both files remain on disk.
        val videoFile = File(videoPath)
        if (!videoFile.exists()) return null

        // A path with no parent folder yields null, just as a missing file does.
        val videoDir = videoFile.parent ?: return null
        val originalName = videoFile.name
        // The replacement is case-sensitive and affects every occurrence; with prefix api3,
        // api1_7_7_10_20_300_400.mp4 becomes api3_7_7_10_20_300_400.mp4.
        val newName = originalName.replace("api1", prefix, false)

        // If the name has no api1, nothing is copied and the original path comes back.
        if (newName == originalName) return videoFile.absolutePath
        val newFile = File(videoDir, newName)
        // IO errors are not caught here; in checkUploadVideo they reach the IOException handler.
        videoFile.copyTo(newFile, overwrite = true)
        return newFile.absolutePath
    }


    /**
     * 第二步：调用 13084 接口获取上传参数
     * 根据返回的 route 决定走哪种上传方式
     */
    fun checkUploadVideo(
        route: String,
        videoPath: String,
        tosObjectKey: String? = null,
        callback: UploadCallback
    ) {
        // Only the route is sent; the server reply decides the backend and the credentials.
        val params = mutableMapOf<String, Any>(
            "route" to route
        )
        // Sends request 13084, and every branch below ends in exactly one callback call or one
        // hand-off to an upload method.
        HttpClient.requestVideoSynth(XzeApplication.getInstance2(), "13084", params, object :
            ApiCallback {
            override fun onFailed(result: String?) {
                super.onFailed(result)
                // A null failure message is passed on as an empty string.
                callback.onFailed(result ?: "")
            }

            override fun onSuccess(result: String?) {
                if (result.isNullOrEmpty()) {
                    callback.onFailed("获取数据失败")
                    return
                }

                try {
                    val json = JSONObject(result)
                    val data = json.optJSONObject("data")

                    if (data == null) {
                        callback.onFailed("获取数据失败")
                        return
                    }

                    // Signature, subAppId and prefix come from the nested signatureResponse when
                    // it exists, and otherwise from data itself; optString gives an empty string,
                    // not null, for a missing key.
                    val signatureResponse = data.optJSONObject("signatureResponse")

                    val signature = if (signatureResponse != null) {
                        signatureResponse.optString("signature")
                    } else {
                        data.optString("signature")
                    }

                    val subAppId = if (signatureResponse != null) {
                        signatureResponse.optString("subAppId")
                    } else {
                        data.optString("subAppId")
                    }

                    val prefixTemp = if (signatureResponse != null) {
                        signatureResponse.optString("prefix")
                    } else {
                        data.optString("prefix")
                    }
                    // The route in the response, not the one requested, selects the backend.
                    val type = data.optString("route")
                    when (type) {
                        "10001", "10005", "10006" -> {
                            // Ali routes return here without needing a signature, and the prefix
                            // is ignored.
                            uploadVideo(
                                route = type,
                                uploadType = UploadType.ALI,
                                tosObjectKey = tosObjectKey,
                                videoPath = videoPath,
                                callback = callback
                            )
                            return
                        }

                        "10004" -> {
                            // TOS needs the caller's tosObjectKey; if it is null, uploadVideo
                            // reports the failure.
                            uploadVideo(
                                route = type,
                                uploadType = UploadType.TOS,
                                tosObjectKey = tosObjectKey,
                                videoPath = videoPath,
                                callback = callback
                            )
                            return
                        }

                    }

                    // Any other route, including an empty one, falls through to Tencent, and an
                    // empty prefix counts as api1.
                    val prefix = if (prefixTemp.isNullOrEmpty()) {
                        "api1"
                    } else {
                        prefixTemp
                    }

                    // A prefix other than api1 copies the video under a renamed file; if that copy
                    // returns null, an empty path is passed on.
                    val newFilePath = if (prefix != "api1") {
                        copyVideoWithNewName(videoPath, prefix)
                    } else {
                        videoPath
                    }

                    if (!signature.isNullOrEmpty()) {
                        // The raw prefix from the server, which may be empty, is passed on rather
                        // than the defaulted one.
                        uploadToTencent(
                            videoPath = newFilePath ?: "",
                            signature = signature,
                            callback = callback,
                            subAppId = subAppId ?: "",
                            prefix = prefixTemp ?: "",
                            route = type ?: ""
                        )
                    } else {
                        // A Tencent route without a signature is reported as a failure.
                        callback.onFailed("错误签名")
                    }

                } catch (e: IOException) {
                    // Reached when the renaming copy fails.
                    callback.onFailed("上传失败~")
                } catch (e: JSONException) {
                    // Reached when the reply body is not valid JSON.
                    callback.onFailed("获取数据失败")

                }
            }

        })
    }


    /**
     * 执行实际上传
     *
     * @param route            接口路由
     * @param uploadType       上传类型
     * @param videoPath        本地视频路径
     * @param tosObjectKey     TOS 文件 key（TOS 时必传）
     * @param callback         上传结果回调（进度 / 成功 / 失败）
     */
    fun uploadVideo(
        route: String,
        uploadType: UploadType,
        videoPath: String,
        tosObjectKey: String? = null,
        callback: UploadCallback
    ) {
        when (uploadType) {
            UploadType.TOS -> {
                // TOS has no generated key, so a caller-supplied one is required.
                if (tosObjectKey == null) {
                    callback.onFailed("TOS 上传需要指定 objectKey")
                    return
                }
                // Uploads under the given key with no extension argument; callbacks run on
                // whatever thread FileUploader uses.
                FileUploader.getInstance().upload(videoPath, "tos", tosObjectKey, "", null,
                    object : FileUploadCallback {
                        override fun onProgress(progress: Float) {
                            // Progress is treated as a fraction, so 0.42 becomes 42.
                            callback.onProgress((progress * 100).toInt())
                        }

                        override fun onUploadFinish(result: Boolean, info: String?, url: String?) {
                            // Success is judged by a non-empty URL; the result flag is ignored,
                            // and the uploader's info text becomes the error.
                            if (url.isNullOrEmpty()) callback.onFailed(info ?: "") else callback.onSuccess(url, "", "", route)
                        }
                    })
            }

            UploadType.ALI -> {
                // A random UUID key plus the mp4 extension gives each upload a fresh object name.
                val uuid = UUID.randomUUID()
                FileUploader.getInstance().upload(videoPath, FileUploader.bucket, uuid.toString(), "mp4",
                    null,
                    object : FileUploadCallback {
                        override fun onProgress(progress: Float) {
                            // Progress for this backend is posted to the main thread.
                            MainThreadRunner.runOnMainThread {
                                callback.onProgress((progress * 100).toInt())
                            }
                        }

                        override fun onUploadFinish(result: Boolean, info: String?, url: String?) {
                            MainThreadRunner.runOnMainThread {
                                if (url.isNullOrEmpty()) {
                                    // Failures here use a fixed message and drop the uploader's
                                    // info text.
                                    callback.onFailed("上传失败~")
                                } else {
                                    callback.onSuccess(url, "", "", route)
                                }
                            }
                        }
                    })
            }

            else -> {}
        }
    }

    // ──────────────────────────────────────────────────────────────────
    // 内部：腾讯云上传
    // ──────────────────────────────────────────────────────────────────

    private fun uploadToTencent(
        videoPath: String,
        signature: String?,
        callback: UploadCallback,
        subAppId: String,
        prefix: String,
        route: String
    ) {
        // This repeats checkUploadVideo's check, so direct callers are covered too.
        if (signature.isNullOrEmpty()) {
            callback.onFailed("腾讯云上传需要签名")
            return
        }

        // The listener captures this call's subAppId, prefix and route, so they are returned with
        // the final URL.
        val publisher = TXUGCPublishManager.getInstance().getPublisher().apply {
            setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
                override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult?) {
                    if (result == null) {
                        callback.onFailed("上传结果为空")
                        return
                    }
                    // A retCode of 0 means success; any other code is reported with the SDK's
                    // description.
                    if (result.retCode == 0) {
                        callback.onSuccess(
                            fileUrl = result.videoURL,
                            subAppId = subAppId,
                            prefix = prefix,
                            route = route
                        )
                    } else {
                        callback.onFailed("上传失败：${result.descMsg}")
                    }
                }

                override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                    // Multiplying before dividing keeps whole percentages in Long arithmetic: 512
                    // of 2048 bytes gives 25.
                    val progress = (uploadBytes * 100 / totalBytes).toInt()
                    callback.onProgress(progress)
                }
            })
        }

        // Only the signature and the path are set on the publish parameters.
        val param = TXUGCPublishTypeDef.TXPublishParam().apply {
            this.signature = signature
            this.videoPath = videoPath
        }

        // A non-zero code means publishing did not start, and it is reported at once.
        val code = publisher.publishVideo(param)
        if (code != 0) {
            callback.onFailed("启动上传失败，code=$code")
        }
    }

    // ──────────────────────────────────────────────────────────────────
    // 资源释放
    // ──────────────────────────────────────────────────────────────────

    /** 释放腾讯云与 TOS 上传资源 */
    fun release() {
        // Calls destroy on the shared publish manager; the TOS and Ali uploaders are not touched
        // here.
        TXUGCPublishManager.getInstance().destroy()
    }
}
