package com.my.xze.api.callback;

public interface PlayerCallback {
    void onProgress(int playTime);

    void onResult(String outputPath, boolean isSavePath);
    
    default void onSeek(int progressMs) {}
}
