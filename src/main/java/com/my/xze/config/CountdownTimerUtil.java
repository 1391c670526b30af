/*
 * Only a holder for FontDownloadCallback, which FontFileStore reports a download's saved path or
 * error message to.
 */
package com.my.xze.config;

/** Holds the callback of the file downloads (fonts, a work's pictures and voice). */
public class CountdownTimerUtil {

    /** The end of a download: the saved file's path, or why it failed. */
    public interface FontDownloadCallback {
        void onSuccess(String path);

        void onFailed(String error);
    }
}
