// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (io.github.carguo:gsyvideoplayer, not served).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
