/*
 * Helpers for VideoCompressor: one builds the ffmpeg command string, one reads a video's stored
 * width and height, and one decides whether those dimensions exceed a target.
 */
package com.my.xze.utils.resolution

import android.media.MediaMetadataRetriever
import java.util.Locale

/**
 * 构建压缩命令
 */
fun getCompressCommandString(inputPath: String, outputPath: String, target: VideoResolution): String {
    // In the filter, ffmpeg's a is the input aspect ratio. If the input is wider than the target
    // ratio, the width is pinned to target.width and -1 derives the height; otherwise the height
    // is pinned. The pad step then rounds odd dimensions up to even.
    val targetRatio = target.width.toFloat() / target.height
    // 固定区域设置，保证小数点与数字格式适用于 ffmpeg 表达式
    val scaleFilter = String.format(
        Locale.US,
        "scale=" +
                "'if(gt(a,%.6f),%d,-1)':" +
                "'if(gt(a,%.6f),-1,%d)'," +
                "pad=ceil(iw/2)*2:ceil(ih/2)*2",
        targetRatio, target.width,
        targetRatio, target.height
    )
    // The paths and the filter are wrapped in quotes so the joined string splits back into the
    // intended arguments even with spaces. The ultrafast preset with CRF 28 trades quality for
    // speed, and +faststart moves the index to the front of the file.
    val command = arrayOf(
        "-i",
        "\"$inputPath\"",
        "-vf",
        "\"$scaleFilter\"",
        "-c:v",
        "libx264",
        "-preset",
        "ultrafast",
        "-crf",
        "28",
        "-c:a",
        "aac",
        "-b:a",
        "128k",
        "-movflags",
        "+faststart",
        "\"$outputPath\""
    )
    return command.joinToString(" ")
}

/**
 * 获取视频分辨率
 */
fun getVideoResolution(videoPath: String): Pair<Int, Int>? {
    // Returns null when either key is missing or non-numeric, or when setDataSource throws;
    // finally releases the retriever on every path.
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(videoPath)
        val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
        val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
        if (width != null && height != null) {
            Pair(width, height)
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        retriever.release()
    }
}

/**
 * 检查视频分辨率是否比目标分辨率高
 */
fun shouldCompress(inputWidth: Int, inputHeight: Int, target: VideoResolution): Boolean {
    // 比较宽或高是否超过目标分辨率
    val inputMax = maxOf(inputWidth, inputHeight)
    val inputMin = minOf(inputWidth, inputHeight)
    val targetMax = maxOf(target.width, target.height)
    val targetMin = minOf(target.width, target.height)

    // Returns true if either sorted side exceeds the target's. Against sides 1280 and 720, a
    // 3000x1000 clip exceeds on the long side, while 1200x700 exceeds neither.
    return inputMax > targetMax || inputMin > targetMin
}
