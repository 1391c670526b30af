/*
 * Asks MediaScannerConnection to scan the one path, with no MIME type given and no completion
 * callback.
 */
package com.my.xze.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media store about a file that was written, so that players and pickers list it. */
public class MediaUtils {

    public static void updateMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
