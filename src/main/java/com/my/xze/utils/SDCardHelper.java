/*
 * Returns the path string of the external storage root, read afresh on every call with no checks.
 */
package com.my.xze.utils;

import android.os.Environment;

/**
 * Where the shared storage is, for paths shown to the user relative to it.
 */
public class SDCardHelper {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
