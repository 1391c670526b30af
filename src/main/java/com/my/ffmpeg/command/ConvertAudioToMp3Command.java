/*
 * Converts an audio file to 16 kHz stereo MP3; unlike the other commands it always runs
 * asynchronously, even when callback is null.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.my.xze.utils.FileUtil;
import com.my.xze.api.callback.IndexedCallback;

public class ConvertAudioToMp3Command extends BaseFFmpegCommand {

    public ConvertAudioToMp3Command(String inputPath, String outPath, IndexedCallback callback) {
        DebugLog.log(FileUtil.isExist(inputPath));
        command = " -i \"" + inputPath + "\" -ar 16000 -ac 2 -acodec libmp3lame -q:a 4 -y \"" + outPath + "\"";
        executeAsync(callback, command);
    }
}
