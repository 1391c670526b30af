/*
 * Cuts a time span or crops a rectangle from a video into outputDir, re-encoding with libx264
 * video and AAC audio. Each constructor blocks when the callback is null and runs asynchronously
 * otherwise. On success the callback gets outputDir; on failure it gets the code with a fixed
 * message.
 */
package com.my.ffmpeg.command;

import android.annotation.SuppressLint;

import java.util.Locale;

import com.my.xze.api.callback.IndexedCallback;

public class TrimCropCommand extends BaseFFmpegCommand { // 视频剪切与画面裁剪任务
    /**
     * Locale.US makes %.3f print a dot, so 2.5 s becomes -t 2.500. Because -ss comes after -i,
     * FFmpeg decodes up to StartTime before cutting.
     */
    @SuppressLint("DefaultLocale")
    public TrimCropCommand(String path, String StartTime, float durationSec, String outputDir, IndexedCallback callback) {
        // 拼接命令，剪切视频
        command = String.format(Locale.US, "-i \"%s\" -ss %s -t %.3f -c:v libx264 -c:a aac -y \"%s\"", path, StartTime,durationSec,outputDir);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync((errorCode, errorMessage) -> {
                if(errorCode==0)  callback.onSuccess(errorCode, outputDir);
                else callback.onFailed(errorCode, "提取失败");
            }, command);
        }
    }
     /**
      * The crop takes width:height:x:y, with x and y as the top-left corner. %.0f rounds each to
      * whole pixels, so a width of 640.6 gives 641.
      */
     @SuppressLint("DefaultLocale")
    public TrimCropCommand(String path, float width, float height, float x, float y, String outputDir, IndexedCallback callback) {
            // 构建FFmpeg命令，裁剪画面
            String cmd2 = String.format(Locale.US, "-i \"%s\" -vf \"crop=%.0f:%.0f:%.0f:%.0f\" -c:v libx264 -preset veryfast -crf 23 -c:a aac -b:a 128k -y \"%s\"", path, width,height,x,y,outputDir);
        command = cmd2;
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync((errorCode, errorMessage) -> {
                if(errorCode==0)  callback.onSuccess(errorCode, outputDir);
                else callback.onFailed(errorCode, "提取失败");
            }, command);
        }
    }
}
