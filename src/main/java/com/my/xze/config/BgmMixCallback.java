/*
 * Ends the work after the music mix. It records the stats outcome and tells the generator with no
 * callback, then reports to AudioMixStep's ApiCallback if one was given.
 */
package com.my.xze.config;

import com.my.xze.api.callback.IndexedCallback;

class BgmMixCallback implements IndexedCallback {
    final AudioMixStep step;

    BgmMixCallback(AudioMixStep step) { this.step = step; }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", step.generator.workInfo);
        step.generator.onWorkFailed(step.workInfo, null, code, ffmpegMsg);
        if (step.callback != null) step.callback.onFailed("聊天/滚动推文失败");
    }

    @Override
    public void onSuccess(int code, String msg) {
        StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文", step.generator.workInfo);
        step.generator.onWorkSuccess(step.workInfo, null, code);
        // The caller receives the cache path, which is the mix output, only after the generator
        // has been told.
        if (step.callback != null) step.callback.onSuccess(step.workInfo.getWorksCachePath());
    }
}
