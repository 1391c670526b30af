/*
 * Completes a work whose video was copied without music. It reports the same stats and generator
 * success as the music route, then returns the cache path to the caller.
 */
package com.my.xze.config;

import com.my.xze.api.callback.ApiCallback;

class CopyCallback implements ApiCallback {
    final AudioMixStep step;
    final int          code;

    CopyCallback(AudioMixStep step, int code) { this.step = step; this.code = code; }

    @Override
    public void onSuccess(String path) {
        StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文", step.generator.workInfo);
        step.generator.onWorkSuccess(step.workInfo, null, code);
        if (step.callback != null) step.callback.onSuccess(step.workInfo.getWorksCachePath());
    }
}
