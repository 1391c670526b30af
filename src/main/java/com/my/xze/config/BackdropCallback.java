/*
 * Takes the result of the backdrop speed task started by BackdropStep and either moves the work on
 * to subtitles and music or ends it as failed.
 */
package com.my.xze.config;

import debug.log.util.DebugLog;

import com.my.xze.api.callback.IndexedCallback;

class BackdropCallback implements IndexedCallback {
    final BackdropStep step;

    BackdropCallback(BackdropStep step) { this.step = step; }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "视频合成失败", step.generator.workInfo);
        step.generator.onWorkFailed(step.workInfo, step.callback, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        DebugLog.log("addSrt");
        // SrtCallback leads to this same next step, so the backdrop and subtitle paths both
        // continue through addSubtitleAndBgm.
        step.generator.addSubtitleAndBgm(step.workInfo, step.callback, code);
    }
}
