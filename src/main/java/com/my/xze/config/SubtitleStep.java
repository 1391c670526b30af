/*
 * Starts the subtitle FFmpeg task once a preceding step succeeds. It writes srtPath over the
 * transfer video into outputPath, and SrtCallback handles the result.
 */
package com.my.xze.config;

import debug.log.util.DebugLog;

import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.network.requests.bean.DBWorkInfo;

class SubtitleStep implements IndexedCallback {
    final VideoGenerator  generator;
    final String          srtPath;
    final String          outputPath;
    final DBWorkInfo      workInfo;
    final IndexedCallback callback;

    SubtitleStep(VideoGenerator generator, String srtPath, String outputPath,
                 DBWorkInfo workInfo, IndexedCallback callback) {
        this.generator   = generator;
        this.srtPath    = srtPath;
        this.outputPath  = outputPath;
        this.workInfo   = workInfo;
        this.callback    = callback;
    }

    @Override
    public void onSuccess(int code, String msg) {
        DebugLog.log("compositeVideoAddMP3");
        // The input path comes from the generator's workInfo, while SrtCallback reports with this
        // step's workInfo and callback.
        FfmpegCommands.newSpeedTask(generator.workInfo.getWorksCacheTransferPath(), srtPath, outputPath,
                2, new SrtCallback(this));
    }
}
