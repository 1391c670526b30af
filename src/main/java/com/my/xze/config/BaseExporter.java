package com.my.xze.config;

import android.content.Context;

/** Base of the exporters that prepare a work's file and hand it on (save, share). */
public class BaseExporter {

    protected Context context;

    /** The end of one export step: done, or failed with a reason (onFailed and onError are the same). */
    public interface ExportListener {
        void onSuccess();

        default void onFailed(String info) {
            onError(info);
        }

        default void onError(String errorMessage) {
        }
    }
}
