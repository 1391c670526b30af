/*
 * Small logging helpers. d and e write to the Android log, with a null message turned into the
 * text "null" by String.valueOf. saveLogFile2 appends a timestamped line to log/log2.txt under the
 * root path.
 */
package com.my.xze.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    /** Appends the message, with its time, to the app's log file. */
    public static void saveLogFile2(String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileUtil.saveFileFromInternalStorage(CommonConfig.getRootPath() + "log/log2.txt", time + " " + msg + "\n", true);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
