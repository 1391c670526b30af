/*
 * Reports the events of one streamed request, from start through messages, file readiness and list
 * updates to finish and close. Only onFailed and onClose are abstract, so every implementer must
 * handle both. Every other method, including both onStart overloads, does nothing unless
 * overridden.
 */
package com.my.xze.api.callback;

import com.my.xze.network.requests.bean.StreamInfo;

public interface StreamListener {

    /**
     * This no-argument onStart and onStart(StreamInfo) are separate defaults, so overriding one
     * does not send calls of the other to it.
     */
    default void onStart() {
    }

    /** The stream has started for this request. */
    default void onStart(StreamInfo streamInfo) {
    }

    /** The stream and its handling are over. */
    default void onFinish() {
    }

    default void onStreamInfo(StreamInfo result) {
    }

    default void onStreamChecked(StreamInfo response, boolean success) {
    }

    /** One event of the stream: its type and its data (a JSON chunk). */
    default void onMessage(okhttp3.sse.EventSource call, String event, String data) {
    }

    void onFailed();
    
    default void onReady(okhttp3.sse.EventSource call, String tempPath, String fileName) {
    }

    /** One item of the list the stream feeds has changed. */
    default void onItemChanged(StreamInfo streamInfo) {
    }

    /** The list the stream feeds has changed. */
    default void onDataChanged() {
    }

    /** The streamed item was added to (isCollect) or removed from the favourites. */
    default void onCollectChanged(StreamInfo streamInfo, boolean isCollect) {
    }

    void onClose();

}
