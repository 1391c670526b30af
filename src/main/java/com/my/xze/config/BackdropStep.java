/*
 * Starts a second FFmpeg task once a preceding one succeeds. It combines the zoomed, black-boxed
 * video with the subtitle MP4 into outputPath. The outcome goes to BackdropCallback, which keeps
 * this step to reach its fields.
 */
package com.my.xze.config;

import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.network.requests.bean.DBWorkInfo;

class BackdropStep implements IndexedCallback {
    final VideoGenerator  generator;
    final DBWorkInfo      workInfo;
    final String          srtMp4Path;
    final String          outputPath;
    final IndexedCallback callback;

    BackdropStep(VideoGenerator generator, DBWorkInfo workInfo, String srtMp4Path,
                 String outputPath, IndexedCallback callback) {
        this.generator   = generator;
        this.workInfo  = workInfo;
        this.srtMp4Path = srtMp4Path;
        this.outputPath = outputPath;
        this.callback  = callback;
    }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        // Stats are keyed by the generator's workInfo, but failure handling gets this step's
        // workInfo and callback.
        StatsReporter.getInstance().finish("视频合成", "视频合成失败", generator.workInfo);
        generator.onWorkFailed(workInfo, callback, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        // The code and msg of the previous task are not used, and the new task reports through its
        // own callback.
        FfmpegCommands.newSpeedTask(workInfo.getZoomAndBlackBoxVideoMp4Path(), srtMp4Path, outputPath,
                2, new BackdropCallback(this));
    }
}
