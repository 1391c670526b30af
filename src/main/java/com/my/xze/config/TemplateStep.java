/*
 * Adds an optional image backdrop once a preceding step succeeds. When workInfo.bgmTemplate holds
 * JSON for a backdrop whose local file exists, that image is overlaid on the subtitled MP4 and
 * TemplateCallback finishes the work. In every other case the work finishes at once as a success,
 * with the same empty-label stats record.
 */
package com.my.xze.config;

import com.my.ffmpeg.command.FfmpegCommands;
import com.my.xze.api.callback.IndexedCallback;
import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.network.requests.bean.VideoBackdropBean;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;

class TemplateStep implements IndexedCallback {
    final VideoGenerator  generator;
    final DBWorkInfo      workInfo;
    final IndexedCallback callback;

    TemplateStep(VideoGenerator generator, DBWorkInfo workInfo, IndexedCallback callback) {
        this.generator  = generator;
        this.workInfo  = workInfo;
        this.callback  = callback;
    }

    @Override
    public void onFailed(int code, String ffmpegMsg) {
        StatsReporter.getInstance().finish("视频合成", "视频合成失败", generator.workInfo);
        generator.onWorkFailed(workInfo, callback, code, ffmpegMsg);
    }

    @Override
    public void onSuccess(int code, String msg) {
        // A blank template means no backdrop applies, so the work ends here with the incoming
        // code.
        if (StringUtil.isNotBlank(workInfo.bgmTemplate)) {
            VideoBackdropBean videoBackdropBean =
                    GsonUtils.jsonToBean(workInfo.bgmTemplate, VideoBackdropBean.class);
            // The file must be named and present on disk; an empty path or a deleted file both
            // take the else branch.
            if (StringUtil.isNotBlank(videoBackdropBean.getLocalPath())
                    && FileUtil.isExist(videoBackdropBean.getLocalPath())) {
                FfmpegCommands.newImageOverlay(workInfo.getWorksCacheSrtMp4Path(),
                        videoBackdropBean.getLocalPath(), workInfo.getWorksCacheVideoBackdropMp4Path(),
                        0, new TemplateCallback(this));
            } else {
                // A missing backdrop does not fail the work; the user is told and the work is
                // still reported as a success.
                generator.showToast("视频背景丢失");
                StatsReporter.getInstance().finish("视频合成", "", generator.workInfo);
                generator.onWorkSuccess(workInfo, callback, code);
            }
        } else {
            StatsReporter.getInstance().finish("视频合成", "", generator.workInfo);
            generator.onWorkSuccess(workInfo, callback, code);
        }
    }
}
