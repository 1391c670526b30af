/*
 * Stateless helpers for the Application's id and label, and for time text. Clock values are read
 * fresh on every call. Patterns use the default locale and time zone, except formatDuration, which
 * fixes Locale.US so that it always gives ASCII digits.
 */
package com.my.baseutils.common

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's name and id, and the time stamps and formats the app puts in file names, request URLs
 * and the UI.
 */
object AppInfo {

    /** This device's id for the app (Settings.Secure.ANDROID_ID). */
    @JvmStatic
    val id: String
        /**
         * Read from Settings on every access, not cached.
         */
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(application().contentResolver, Settings.Secure.ANDROID_ID)

    /** The application's label. */
    @JvmStatic
    val appName: String
        get() = application().let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    /**
     * Epoch seconds given as text, e.g. "1700000000", in the given SimpleDateFormat pattern; a time that is
     * already a date text (the VIP end time, "2126-01-01 10:00:00") is given back as it is.
     */
    @JvmStatic
    fun formatTime(epochSeconds: String, pattern: String): String =
        epochSeconds.toLongOrNull()?.let { SimpleDateFormat(pattern, Locale.getDefault()).format(Date(it * 1000L)) } ?: epochSeconds

    /** Now, as "yyyy-MM-dd HH:mm:ss" (when a work was made). */
    @JvmStatic
    fun getTime(): String = now("yyyy-MM-dd HH:mm:ss")

    /** Now, as "yyyyMMddHHmmss": a part of file names. */
    @JvmStatic
    fun getFileTime(): String = now("yyyyMMddHHmmss")

    /** A base name for a saved file, down to the millisecond ("yyyyMMddHHmmssSSS"). */
    @JvmStatic
    fun generateFileName(): String = now("yyyyMMddHHmmssSSS")

    /** Epoch milliseconds. */
    @JvmStatic
    fun getTimestamp(): Long = System.currentTimeMillis()

    /** The "t" parameter of the chat v3 URLs: epoch seconds. */
    @JvmStatic
    fun getTimeParam(): String = (System.currentTimeMillis() / 1000L).toString()

    /** The "t" parameter of the chat v4 URLs: epoch seconds. */
    @JvmStatic
    fun getTimeParamV4(): String = getTimeParam()

    /** A track length in milliseconds as "mm:ss"; minutes go past 59 ("75:00"). */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        // Integer division drops the remainder: 59,999 ms becomes 59 s, "00:59", and 75,000 ms
        // becomes "01:15".
        val seconds = millis / 1000L
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** A wait in seconds as Chinese text: "45秒", "2分5秒". */
    @JvmStatic
    fun formatSeconds(seconds: Int): String =
        if (seconds < 60) "${seconds}秒" else "${seconds / 60}分${seconds % 60}秒"

    /**
     * A new SimpleDateFormat on each call, since one instance is not safe to share across threads.
     */
    private fun now(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** The running Application, read the way com.cyranor.camera.utils.APP reads it. */
    private fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
