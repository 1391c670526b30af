// Stand-in for MediaPicker's FileUtils formatting helpers (com.github.dmcBig:MediaPickerPoject, served only
// by JitPack), as the app's messages use them: a byte count in MB and a duration in ms as text.
package com.dmcbig.mediapicker.utils;

import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /** 10485760 -> "10", 1572864 -> "1.5": the caller appends "M". */
    public static String getSizeByUnit(long bytes) {
        double mb = bytes / (1024.0 * 1024.0);
        if (mb == Math.floor(mb)) {
            return String.valueOf((long) mb);
        }
        return String.format(Locale.US, "%.1f", mb);
    }

    /** 30000 -> "30s", 120000 -> "2分钟", 90000 -> "1分30秒". */
    public static String getDurationText(long millis) {
        long seconds = millis / 1000;
        if (seconds < 60) {
            return seconds + "s";
        }
        long minutes = seconds / 60;
        long rest = seconds % 60;
        return rest == 0 ? minutes + "分钟" : minutes + "分" + rest + "秒";
    }
}
