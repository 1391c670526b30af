package com.my.xze.api.callback;

import com.my.xze.network.requests.bean.StreamInfo;

public interface StreamListener {

    default void onStart() {
    }

    default void onStreamInfo(StreamInfo result) {
    }

    default void onStreamChecked(StreamInfo response, boolean success) {
    }

    void onFailed();
    
    void onReady(okhttp3.sse.EventSource call, String tempPath, String fileName);

    void onClose();

}
