/*
 * Decoding and writing run on the IO dispatcher, so the caller's coroutine may be on the main
 * thread. The file's bounds are read first without decoding pixels. The picture is then decoded at
 * a power-of-two sample size and written as a new file in cacheDir, named with the current millis.
 */
package com.my.xze.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/** A picked picture made smaller (longest side at most 1920 px, JPEG) in the app's cache before it is uploaded. */
object PicCompressAndSaveToCache {

    private const val MAX_SIDE = 1920

    /** The compressed copy, or null when the file is not a picture that can be read. */
    suspend fun compressAndSaveToCache(activity: Activity, filePath: String): File? = withContext(Dispatchers.IO) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        // Bounds of zero or less mean the decoder could not read the file as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return@withContext null
        }
        var sample = 1
        // The sample doubles until the longest side fits: for 4000 px, 4000/2 = 2000 is still over
        // 1920, while 4000/4 = 1000 fits, so sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return@withContext null
        val file = File(activity.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        file
    }
}
