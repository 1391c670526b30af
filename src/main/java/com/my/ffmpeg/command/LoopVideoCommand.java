/*
 * Produces a video of a given length by repeating the input endlessly with -stream_loop -1 and
 * cutting the output at duration seconds, re-encoded as H.264.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import java.util.Locale;

import com.my.xze.api.callback.IndexedCallback;

public class LoopVideoCommand extends BaseFFmpegCommand {

    public LoopVideoCommand(String videoPath, String outVideoPath, float duration, boolean isAsync, IndexedCallback callback) {
        // Locale.US keeps a decimal point in %f whatever the device locale, so 12.5 is written as
        // 12.500000.
        command = String.format(Locale.US, "-stream_loop -1 -i \"%s\" -t %f -c:v libx264 -threads 10 \"%s\"", videoPath, duration, outVideoPath);
        DebugLog.log("cmd::" + command);
        if (isAsync) {
            executeAsync(callback, command);
        } else {
            execute(callback, command);
        }
    }
}
