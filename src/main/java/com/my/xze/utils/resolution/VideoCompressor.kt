/*
 * Checks whether a video's width and height exceed the P1080 size and, if they do, re-encodes the
 * video through FFmpegKit to a smaller resolution, reporting the outcome through caller-supplied
 * callbacks. compressIfNeeded reads the resolution, asks the user through a dialog, then runs an
 * asynchronous job that always targets P720 and reports progress from encoding statistics.
 * compressVideoIfNeeded does the same for any target, with no dialog and no progress. Both read
 * dimensions with getVideoResolution and build the command with getCompressCommandString. Final
 * results are posted to the main looper, so onResult runs on the UI thread.
 */
package com.my.xze.utils.resolution

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.cyranor.camera.utils.logObject
import com.my.xze.utils.Utils
import java.io.File

object VideoCompressor {
    /**
     * 智能压缩方案（自动判断分辨率）
     */
    fun compressIfNeeded(
        context: Context,
        inputPath: String,
        outputPath: String,
        onStart: (message: String) -> Unit,
        onResult: (success: Boolean, message: String, code: Int) -> Unit,
        onProgress: (progress: Int) -> Unit,
        onCancel: (message: String) -> Unit
    ) {
        // 获取分辨率
        val (width, height) = getVideoResolution(inputPath) ?: run {
            // Code -2 means the dimensions could not be read; the method returns before any dialog
            // is shown or any job is started.
            onResult(false, "无法获取视频分辨率",-2)
            return
        }
        logObject(this, "分辨率:[$width:$height]")
        // 判断分辨率是否小于 1080P
        if (!isGreaterThan1080P(width, height)) {
            // Codes 2 and 3 tell apart the two cases that need no compression, and both report
            // success as false. Callers must use the code, not the flag, to tell a skip from a
            // failure.
            if (width <= VideoResolution.P720.width && height <= VideoResolution.P720.height) {
                onResult(false, "视频分辨率在 720P 及以下，无需压缩",2)
            } else {
                onResult(false, "视频分辨率在 720P~1080P 之间，无需压缩",3)
            }
            return
        }
        // onStart fires before the dialog, so it means compression is being offered, not that
        // encoding has begun.
        onStart("开始压缩")
        // 获取视频总时长（毫秒）
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inputPath)
        // The duration is in milliseconds; a missing or unparsable value becomes 0, which turns
        // off progress reporting below.
        val durationMetadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        // The retriever is released before the dialog, so no media handle is held while the user
        // decides.
        retriever.release()
        // A callback type of 1 starts compression; any other value goes to onCancel.
        Utils.showTip(
            context,
            "视频分辨率超出1080P，是否压缩分辨率？",
            "取消",
            "压缩分辨率",
            { type->
                if (type == 1){
                    // The target is P720 whatever the source size.
                    val command = getCompressCommandString(inputPath, outputPath, VideoResolution.P720)
                    // 执行命令并返回回话
                    FFmpegKit.executeAsync(command, { session ->
                        if (session != null) {
                            val allLogsAsString: String = session.allLogsAsString
                            logObject(session, allLogsAsString)
                            val state = session.returnCode
                            // The result is posted only when the session is non-null; a null
                            // session produces no callback at all.
                            val handler = Handler(Looper.getMainLooper())
                            handler.post {
                                if (ReturnCode.isSuccess(state)) {
                                    onResult(true, "压缩成功",0)
                                } else {
                                    onResult(false, "压缩失败: ${session.failStackTrace}",-1)
                                }
                            }
                        }
                    }, { log ->
                        logObject(this, log?.message ?: "")
                    }, { statistics ->
                        if (durationMetadata > 0L) {
                            // Statistics time and duration are both in milliseconds: 15000 ms
                            // encoded of a 60000 ms clip gives 25. The cap keeps an overrun past
                            // the metadata duration at 100, and toInt truncates.
                            onProgress(
                                (statistics.time * 100 / durationMetadata)
                                    .coerceAtMost(100.0)
                                    .toInt()
                            )
                        }
                    })
                }else{
                    onCancel("取消")
                }
            }
        )
    }

    /**
     * 压缩
     */
    fun compressVideoIfNeeded(
        inputPath: String,
        outputPath: String,
        targetResolution: VideoResolution,
        onResult: (success: Boolean, message: String) -> Unit
    ) {
        // 获取分辨率
        val (width, height) = getVideoResolution(inputPath) ?: run {
            // Unlike compressIfNeeded, this overload reports no numeric code.
            onResult(false, "无法获取视频分辨率")
            return
        }
        // 判断是否需要压缩
        val needCompress = shouldCompress(width, height, targetResolution)
        if (!needCompress) {
            // The label comes from the enum constant's name; any name not listed gives an empty
            // label in the message.
            val resolutionName = when (targetResolution.name) {
                "P480" -> "480P"
                "P720" -> "720P"
                "P1080" -> "1080P"
                else -> ""
            }
            onResult(false, "当前视频分辨率已经低于 $resolutionName，无需压缩")
            return
        }

        val command = getCompressCommandString(inputPath, outputPath, targetResolution)
        // 执行命令并返回回话
        FFmpegKit.executeAsync(command, { session ->
            if (session != null) {
                val allLogsAsString: String = session.allLogsAsString
                logObject(session, allLogsAsString)
                val state = session.returnCode
                if (ReturnCode.isSuccess(state)) {
                    Handler(Looper.getMainLooper()).post {
                        onResult(true, "分辨率压缩成功")
                    }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        onResult(false, "分辨率压缩失败: ${session.failStackTrace}")
                    }
                }
            }
        }, { log ->
        }, { statistics ->

        })
    }

    /**
     * 获取压缩输出文件路径
     */
    fun getFixedOutputVideoPath(context: Context): String {
        // 获取应用私有目录下的视频文件夹（无需额外权限）
        val videoDir = context.getExternalFilesDir("compressed_videos")

        // 创建临时目录（如果不存在）
        videoDir?.let {
            // If getExternalFilesDir returns null, File uses the name alone, and absolutePath
            // resolves it against the working directory.
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        // 生成唯一临时文件名
        val timestamp = System.currentTimeMillis()
        // The millisecond timestamp keeps names distinct only across calls made in different
        // milliseconds.
        val outputFile = File(videoDir, "compressed_temp_$timestamp.mp4")
        return outputFile.absolutePath
    }

    /**
     * 分辨率是否大于1080p
     */
    fun isGreaterThan1080P(width: Int, height: Int): Boolean {
        // Sorting each pair compares long side with long side and short with short, so a portrait
        // clip and its landscape rotation give the same answer.
        val inputMax = maxOf(width, height)
        val inputMin = minOf(width, height)
        val targetMax = maxOf(VideoResolution.P1080.width, VideoResolution.P1080.height)
        val targetMin = minOf(VideoResolution.P1080.width, VideoResolution.P1080.height)
        return inputMax > targetMax || inputMin > targetMin
    }
}
