/*
 * Subclasses set context and ttsData and call convertAudio, which uploads the encoded MP3 and
 * fills in the work's remote address. ExportListener is also the completion callback that
 * FontFileStore's downloads report to.
 */
package com.my.xze.config;

import android.content.Context;

import com.my.xze.manager.bean.TTSData;
import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;

import java.io.File;

/** Base of the exporters that prepare a work's file and hand it on (save, share). */
public class BaseExporter {

    protected Context context;
    /** The dubbing work that is exported. */
    protected TTSData ttsData;

    /** The scratch MP3 that an export encodes into. */
    protected String getTempPath() {
        return CommonConfig.getMp3TmpPath();
    }

    /**
     * Puts the work's MP3 in the file store (folder dir) and keeps its address in data.ossMp3Url;
     * the listener hears the outcome.
     */
    protected void convertAudio(TTSData data, String dir, String mp3Path, boolean isMp3, ExportListener listener, Context context) {
        // The upload is named after the MP3 file without its extension: "/tmp/a.mp3" is stored as
        // "a", with "mp3" passed as the extension only when isMp3 is set. Progress is ignored.
        FileUploader.getInstance(context).upload(mp3Path, dir, FileUtil.getFileNameNoEx(new File(mp3Path).getName()), isMp3 ? "mp3" : "", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {
            }

            // The address is written into data before onSuccess runs, so the listener can read
            // data.ossMp3Url at once.
            @Override
            public void onComplete(boolean success, String key, String url) {
                if (success) {
                    data.ossMp3Url = url;
                    listener.onSuccess();
                } else {
                    // On failure the listener gets the key that FileUploader reported, as the
                    // error text.
                    listener.onError(key);
                }
            }
        });
    }

    /** The end of one export step: done, or failed with a reason (onFailed and onError are the same). */
    public interface ExportListener {
        void onSuccess();

        /**
         * By default a failure goes to onError, so a listener only needs to override one of the
         * two.
         */
        default void onFailed(String info) {
            onError(info);
        }

        /**
         * Empty by default: a listener that overrides only onSuccess hears nothing when a step
         * fails.
         */
        default void onError(String errorMessage) {
        }
    }
}
