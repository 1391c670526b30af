/*
 * Callers implement onProgress and override one link in a chain of default methods. Each link
 * passes the result on to the next, down to onUploadFinish, which does nothing. Overriding a link
 * stops the chain there, so the methods after it are not called. A callback that overrides none of
 * them drops the result.
 */
package com.my.xze.upload;

/**
 * What FileUploader reports for one upload: progress as a fraction from 0 to 1, then the result
 * (success; the object key, or the error message on failure; the file's address).
 * Callers name the result method onResult, onUploadResult, onUploaded, onComplete or
 * onUploadFinish. The uploader calls onResult and each name hands on to the next, so whichever one
 * a caller overrides receives the result.
 */
public interface UploadCallback {
    void onProgress(float progress);

    /**
     * FileUploader calls this one first, so overriding it means none of the other names run.
     */
    default void onResult(boolean success, String key, String url) {
        onUploadResult(success, key, url);
    }

    default void onUploadResult(boolean success, String key, String url) {
        onUploaded(success, key, url);
    }

    default void onUploaded(boolean success, String key, String url) {
        onComplete(success, key, url);
    }

    default void onComplete(boolean success, String key, String url) {
        onUploadFinish(success, key, url);
    }

    default void onUploadFinish(boolean success, String key, String url) {
    }
}
