/*
 * Shrinks an image, given by file path or content Uri, into a new file in the app cache directory
 * whose size is at most maxSizeMB megabytes. Each public compressAsync starts a background thread
 * that runs the matching internal routine. It hands either the result file or the thrown exception
 * to the Callback through MainThreadRunner.runOnMainThread. The internal routines decode a
 * downsampled RGB_565 bitmap and binary-search the encoder quality. If no quality fits, they halve
 * the decode bounds and retry, for at most three decode passes.
 */
package com.my.xze.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.cyranor.camera.utils.MainThreadRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

object ImageCompressUtil {

    interface Callback {
        fun onSuccess(file: File)
        fun onFail(e: Exception)
    }

    /**
     * Returns the smallest power of two that brings both dimensions within the requested bounds.
     * For example, 6000×4000 against 4096×4096 gives 2 (3000×2000), and non-positive dimensions
     * from a failed bounds read give 1.
     */
    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var size = 1
        while (width / size > reqWidth || height / size > reqHeight) {
            size *= 2
        }
        return size
    }

    @JvmStatic
    fun compressAsync(
        context: Context,
        srcPath: String,
        maxSizeMB: Int,
        useWebp: Boolean = false,
        callback: Callback
    ) {
        // A new thread is started for every call. Any Exception from compression, such as a
        // missing source or a failed decode, is sent to onFail instead of escaping the thread.
        Thread {
            try {
                val file = compressInternal(context, srcPath, maxSizeMB, useWebp)
                MainThreadRunner.runOnMainThread {
                    callback.onSuccess(file)
                }
            } catch (e: Exception) {
                MainThreadRunner.runOnMainThread {
                    callback.onFail(e)
                }
            }
        }.start()
    }

    private fun compressInternal(
        context: Context,
        srcPath: String,
        maxSizeMB: Int,
        useWebp: Boolean
    ): File {

        val srcFile = File(srcPath)
        if (!srcFile.exists()) {
            throw IllegalArgumentException("source file not exists")
        }

        // The Long literals make the product Long, so large megabyte values cannot overflow Int; 2
        // MB becomes 2,097,152 bytes.
        val maxSizeBytes = maxSizeMB * 1024L * 1024L

        val outFile = File(
            context.cacheDir,
            "compress_${System.currentTimeMillis()}${if (useWebp) ".webp" else ".jpg"}"
        )

        // ✅ 原图小于阈值，直接返回
        if (srcFile.length() <= maxSizeBytes) {
            // A file already within the limit is copied byte for byte, without decoding or
            // re-encoding.
            srcFile.copyTo(outFile, overwrite = true)
            return outFile
        }

        val reqWidth = 4096
        val reqHeight = 4096

        // Decode bounds start at 4096×4096 and are halved after each pass that finds no fitting
        // quality, giving 4096, 2048 and 1024 over the three passes.
        var width = reqWidth
        var height = reqHeight

        repeat(3) {
            val bitmap = decodeScaledBitmap(srcPath, width, height)
                ?: throw RuntimeException("decode bitmap failed")

            val format = if (useWebp) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                Bitmap.CompressFormat.JPEG
            }

            // Quality is searched between 30 and 95. A result that fits raises the lower bound and
            // a result that is too large lowers the upper bound, so bestData ends as the highest
            // fitting quality tried. Trace: 62 is tried first, then 79 if it fit or 45 if it did
            // not.
            var minQuality = 30
            var maxQuality = 95
            var bestData: ByteArray? = null

            repeat(8) {
                val quality = (minQuality + maxQuality) / 2
                val baos = ByteArrayOutputStream()
                bitmap.compress(format, quality, baos)
                val data = baos.toByteArray()

                if (data.size <= maxSizeBytes) {
                    bestData = data
                    minQuality = quality + 1
                } else {
                    maxQuality = quality - 1
                }
            }

            // The bitmap is recycled before the next pass decodes a new one, so decoded bitmaps
            // from earlier passes do not pile up.
            bitmap.recycle()

            // The first fitting encoding ends the whole search. Because repeat is inline, return
            // outFile exits compressInternal itself, not just the lambda.
            bestData?.let {
                FileOutputStream(outFile).use { fos ->
                    fos.write(it)
                }
                return outFile
            }

            width /= 2
            height /= 2
        }

        // This is reached only when no quality tried on the 1024-bound pass produced data within
        // the limit.
        throw RuntimeException("compress failed")
    }

    /**
     * Uses the same passes and quality search as compressInternal, but reads through the
     * ContentResolver. It has no copy-through shortcut, so the image is always re-encoded.
     */
    private fun compressInternalFromUri(
        context: Context,
        uri: Uri,
        maxSizeMB: Int,
        useWebp: Boolean
    ): File {

        val maxSizeBytes = maxSizeMB * 1024L * 1024L

        val outFile = File(
            context.cacheDir,
            "compress_${System.currentTimeMillis()}${if (useWebp) ".webp" else ".jpg"}"
        )

        var width = 4096
        var height = 4096

        repeat(3) {

            val bitmap = decodeScaledBitmapFromUri(context, uri, width, height)
                ?: throw RuntimeException("decode bitmap failed")

            val format = if (useWebp) {
                Bitmap.CompressFormat.WEBP_LOSSY
            } else {
                Bitmap.CompressFormat.JPEG
            }

            var minQuality = 30
            var maxQuality = 95
            var bestData: ByteArray? = null

            repeat(8) {
                val quality = (minQuality + maxQuality) / 2
                val baos = ByteArrayOutputStream()
                bitmap.compress(format, quality, baos)
                val data = baos.toByteArray()

                if (data.size <= maxSizeBytes) {
                    bestData = data
                    minQuality = quality + 1
                } else {
                    maxQuality = quality - 1
                }
            }

            bitmap.recycle()

            bestData?.let {
                FileOutputStream(outFile).use { fos ->
                    fos.write(it)
                }
                return outFile
            }

            width /= 2
            height /= 2
        }

        throw RuntimeException("compress failed")
    }


    /**
     * Decodes in two steps. A bounds-only read fills outWidth and outHeight without allocating
     * pixels, then the real decode uses the inSampleSize derived from them.
     */
    private fun decodeScaledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        val inSampleSize = calculateInSampleSize(
            options.outWidth,
            options.outHeight,
            reqWidth,
            reqHeight
        )

        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = inSampleSize
        // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565

        return BitmapFactory.decodeFile(path, decodeOptions)
    }

    /**
     * Opens the Uri twice because the bounds-only decode consumes the first stream.
     */
    private fun decodeScaledBitmapFromUri(
        context: Context,
        uri: Uri,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {

        val contentResolver = context.contentResolver

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }

        val inSampleSize = calculateInSampleSize(
            options.outWidth,
            options.outHeight,
            reqWidth,
            reqHeight
        )

        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = inSampleSize
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565

        // Returns null when the second stream cannot be opened or the decode fails; the caller
        // turns that into a RuntimeException.
        return contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, decodeOptions)
        }
    }


    /**
     * Uri variant of compressAsync, with the same threading and callback delivery.
     */
    @JvmStatic
    fun compressAsync(
        context: Context,
        uri: Uri,
        maxSizeMB: Int,
        useWebp: Boolean = false,
        callback: Callback
    ) {
        Thread {
            try {
                val file = compressInternalFromUri(context, uri, maxSizeMB, useWebp)

                MainThreadRunner.runOnMainThread {
                    callback.onSuccess(file)
                }
            } catch (e: Exception) {
                MainThreadRunner.runOnMainThread {
                    callback.onFail(e)
                }
            }
        }.start()
    }


}
