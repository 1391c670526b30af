/*
 * Checks an image's pixel dimensions, read without decoding its pixels, against a minimum and a
 * maximum size. When the check fails, it shows a toast naming the bound that was broken. Both
 * entry points feed validateResolution, which first refreshes the object's shared bound fields
 * from the remote picSize string. When that string does not parse, the bounds already held stay in
 * force, starting at 400×400 to 7000×7000.
 */
package com.my.xze.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.hjq.toast.Toaster
import com.my.xze.network.requests.bean.ResolutionRange
import com.my.xze.config.RemoteConfig

object ImageResolutionChecker {

    // 最小尺寸
    private var MIN_WIDTH = 400
    private var MIN_HEIGHT = 400

    // 最大尺寸
    private var MAX_WIDTH = 7000
    private var MAX_HEIGHT = 7000

    /**
     * Expects "minWxminH|maxWxmaxH", such as "400x400|7000x7000". A wrong number of parts returns
     * null. Non-numeric parts throw NumberFormatException, which is caught, printed and also turns
     * into null.
     */
    private fun parseResolutionRange(rangeStr: String): ResolutionRange? {
        return try {
            val parts = rangeStr.split("|")
            if (parts.size != 2) return null

            val min = parts[0].split("x")
            val max = parts[1].split("x")
            if (min.size != 2 || max.size != 2) return null

            ResolutionRange(
                minWidth = min[0].toInt(),
                minHeight = min[1].toInt(),
                maxWidth = max[0].toInt(),
                maxHeight = max[1].toInt()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun validateResolution(width: Int, height: Int): Boolean {
        val rangeStr = RemoteConfig.instance().picSize
        val range = parseResolutionRange(rangeStr)

        // Parsed bounds overwrite the shared fields, so they carry into later calls even if the
        // config string stops parsing.
        if (range != null) {
            MIN_WIDTH = range.minWidth
            MIN_HEIGHT = range.minHeight
            MAX_WIDTH = range.maxWidth
            MAX_HEIGHT = range.maxHeight
        }

        var result = false
        // Cases are checked in order, so a non-positive dimension from a failed read gets its own
        // message before the minimum test. Exactly one toast is shown whenever the result is
        // false.
        when {
            width <= 0 || height <= 0 ->
                Toaster.show("无法获取图片分辨率")

            width < MIN_WIDTH || height < MIN_HEIGHT ->
                Toaster.show("图片分辨率不得低于 ${MIN_WIDTH}×${MIN_HEIGHT}")
            width > MAX_WIDTH || height > MAX_HEIGHT ->
                Toaster.show("图片分辨率不得高于 ${MAX_WIDTH}×${MAX_HEIGHT}")

            else -> result = true
        }

        return result
    }

    /**
     * 根据路径校验图片分辨率。
     *
     * @param imagePath 图片文件路径
     * @return true 表示通过，false 表示不通过
     */
    fun checkByPath(imagePath: String): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imagePath, options)

        return validateResolution(options.outWidth, options.outHeight)
    }

    /**
     * 根据 Uri 校验图片分辨率。
     *
     * @param context 上下文对象，用于获取 ContentResolver
     * @param uri 图片 Uri
     */
    fun checkByUri(context: Context, uri: Uri): Boolean {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream, null, options)
        }

        return validateResolution(options.outWidth, options.outHeight)
    }
}
