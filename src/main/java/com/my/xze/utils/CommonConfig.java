package com.my.xze.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's working folders on external storage.
 */
public class CommonConfig {

    static String getRootPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xze/");
    }

    /** Second temp folder, ending with a separator. */
    public static String getTmpPath2() {
        return dir(getRootPath() + "tmp2/");
    }

    /** The one temp mp3 that audio trimming writes. */
    public static String getMp3TmpPath() {
        return dir(getRootPath() + "tmp/") + "tmp.mp3";
    }

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }
}
