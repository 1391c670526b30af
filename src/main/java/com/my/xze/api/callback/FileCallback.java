/*
 * onFileReady by default forwards only coverPath to onSuccess, dropping the event source and video
 * path, and onClose does nothing.
 */
package com.my.xze.api.callback;

public interface FileCallback {
    void onSuccess(String msg);
    default void onFileReady(okhttp3.sse.EventSource listener, String videoPath, String coverPath) {onSuccess(coverPath);}
    void onFailed();
    default void onClose(){}
}
