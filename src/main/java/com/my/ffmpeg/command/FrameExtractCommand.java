/*
 * Writes the frame found one second into the input to dest, seeking 1 s and keeping 0.001 s of
 * output; it blocks when callback is null and runs asynchronously otherwise.
 */
package com.my.ffmpeg.command;

import com.my.xze.api.callback.IndexedCallback;

public class FrameExtractCommand extends BaseFFmpegCommand {
    // 截取视频第1秒处的画面
    public FrameExtractCommand(String path, String dest, IndexedCallback callback) {
        command = String.format("-i \"%s\" -y -ss 1 -t 0.001 \"%s\"", path, dest);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync(callback, command);
        }
    }
}
