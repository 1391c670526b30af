/*
 * Turns a GIF into an H.264 yuv420p video centred on a black canvas. The aspect ratio picks the
 * canvas size and the source width picks the scale target. The command blocks when there is no
 * callback and runs asynchronously otherwise.
 */
package com.my.ffmpeg.command;

import android.annotation.SuppressLint;

import com.my.xze.api.callback.IndexedCallback;

import debug.log.util.DebugLog;

public class ScalePadCommand extends BaseFFmpegCommand {

    @SuppressLint("DefaultLocale")
    public ScalePadCommand(String path, String dest, int width, int height, float aspectRatio, IndexedCallback callback) {
        // 计算出宽度和高度
        float num1 = 1280f;
        float num2 = 720f;
        // Only exact float matches change the canvas. pad uses num2 as width and num1 as height,
        // so 0.5625 and any unmatched ratio give 720x1280, 0.75 gives 768x1024 and 1.0 gives
        // 720x720.
        if (aspectRatio == 0.5625f) {
            num2 = 720f;
            num1 = 1280f;
        } else if (aspectRatio == 0.75f) {
            num1 = 1024f;
            num2 = 768f;
        } else if (aspectRatio == 1.0f) {
            num1 = 720f;
            num2 = 720f;
        }

        float sourceRatio = width / (1.0f * height);
        // Example: a 480x360 GIF with ratio 0.5625 is at most 720 wide, so the target width is 360
        // and the height is 360/1.333 = 270, then it is centred on the canvas.
        int finalWidth = width <= num2 ? (int) (num2 / 2f) : (int) num2;
        int finalHeight = (int) (finalWidth / sourceRatio);
        command = String.format("-f gif -i \"%s\" -vf \"scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2:black\" -s %d*%d -pix_fmt yuv420p -c:v libx264 -y \"%s\"", path, finalWidth, finalHeight, (int) num2, (int) num1, (int) num2, (int) num1, dest);
        DebugLog.debug("cmd::" + command);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync(callback, command);
        }
    }
}
