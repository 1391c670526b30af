/*
 * Fits a video inside a target frame without distortion by scaling it down to fit and padding the
 * rest with centred black bars; 1920x1080 into 720x1280 becomes 720x405 with bars above and below.
 */
package com.my.ffmpeg.command;

import com.my.xze.utils.StringUtil;
import com.my.xze.api.callback.IndexedCallback;

public class ScalePadCommand2 extends BaseFFmpegCommand {

    public ScalePadCommand2(String videoPath, String _size, String outbPath, IndexedCallback callback) {
        String size;
        // An empty size falls back to 720:1280, and a size such as 1080x1920 is rewritten to
        // 1080:1920 for both the scale and pad filters.
        if (StringUtil.isEmpty(_size)) {
            size = "720:1280";
        } else {
            size = _size.replace("x", ":");
        }
        command = String.format("-i \"%s\" -vf \"scale=%s:force_original_aspect_ratio=decrease," +
                        "pad=%s:(ow-iw)/2:(oh-ih)/2:black\" -c:a copy -pix_fmt yuvj420p -c:v libx264 -y \"%s\"",
                videoPath, size, size, outbPath);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync(callback, command);
        }
    }
}
