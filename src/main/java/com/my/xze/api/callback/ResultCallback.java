package com.my.xze.api.callback;

import java.util.List;

public interface ResultCallback<T> {
    /** The typed answer of a request. */
    default void onSuccess(T data) {}
    default void onSuccess(String result, String videoUrl, String linkUrl) {}
    default void onResult(String type, List<String> list, String msg) {}
   default void onFileReady(okhttp3.sse.EventSource listener, String videoPath, String coverPath, String linkUrl) {}
    /** One event of the stream: its id, its type and its data (a JSON chunk). */
    default void onMessage(okhttp3.sse.EventSource eventSource, String id, String type, String data) {}
    default void onClose(){}
    default void onFailed() {}
}
