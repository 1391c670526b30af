/*
 * Ends the work after the backdrop overlay. Failure goes to onWorkFailed and success to
 * onWorkSuccess, each with a stats record keyed by the generator's workInfo.
 */
package com.my.xze.config;

import com.my.xze.api.callback.IndexedCallback;

class TemplateCallback implements IndexedCallback {
    final TemplateStep step;

    TemplateCallback(TemplateStep step) { this.step = step; }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "视频合成失败", step.generator.workInfo);
        step.generator.onWorkFailed(step.workInfo, step.callback, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        StatsReporter.getInstance().finish("视频合成", "", step.generator.workInfo);
        step.generator.onWorkSuccess(step.workInfo, step.callback, code);
    }
}
