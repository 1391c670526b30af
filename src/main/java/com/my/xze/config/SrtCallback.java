/*
 * Takes the subtitle speed task's result from SubtitleStep. On failure it ends the work through
 * the generator and records stats; on success it moves on to addSubtitleAndBgm with the task's
 * code.
 */
package com.my.xze.config;

import debug.log.util.DebugLog;

import com.my.xze.api.callback.IndexedCallback;

class SrtCallback implements IndexedCallback {
    final SubtitleStep step;

    SrtCallback(SubtitleStep step) { this.step = step; }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "视频合成失败", step.generator.workInfo);
        step.generator.onWorkFailed(step.workInfo, step.callback, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        DebugLog.log("addSrt");
        step.generator.addSubtitleAndBgm(step.workInfo, step.callback, code);
    }
}
