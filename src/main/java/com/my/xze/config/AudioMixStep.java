/*
 * Finishes a work's video once an earlier FFmpeg step succeeds. It either mixes the background
 * music into the transfer-path video or copies that video unchanged to the cache path. The outcome
 * goes to BgmMixCallback or CopyCallback, and both routes end in the generator's success handling
 * and the ApiCallback.
 */
package com.my.xze.config;

import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;

import debug.log.util.DebugLog;

class AudioMixStep implements IndexedCallback {
    /**
     * The generator supplies the stats key and the success and failure handlers, while workInfo
     * supplies every path and the music settings.
     */
    final VideoGenerator generator;
    final DBWorkInfo     workInfo;
    final ApiCallback    callback;

    AudioMixStep(VideoGenerator generator, DBWorkInfo workInfo, ApiCallback callback) {
        this.generator = generator;
        this.workInfo  = workInfo;
        this.callback  = callback;
    }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "聊天/滚动推文失败", generator.workInfo);
        // The generator gets a null callback here, so the ApiCallback held by this step hears
        // nothing of this failure.
        generator.onWorkFailed(workInfo, null, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        DebugLog.log("compositeVideoAddMP3");
        // Music is mixed only when bgmPath is set. The mix reads
        // from this work's transfer path.
        if (StringUtil.isNotEmpty(workInfo.bgmPath)) {
            FfmpegCommands.newVideoTask(
                    workInfo.getWorksCacheTransferPath(),
                    workInfo.bgmPath,
                    workInfo.bgmVolume,
                    workInfo.getWorksCachePath(),
                    1,
                    new BgmMixCallback(this));
        } else {
            // The copy reports no code of its own, so CopyCallback carries this step's code
            // forward to onWorkSuccess.
            FileUtil.copyFile(workInfo.getWorksCacheTransferPath(), workInfo.getWorksCachePath(),
                    new CopyCallback(this, code));
        }
    }
}
