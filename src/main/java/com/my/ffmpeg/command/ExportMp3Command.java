/*
 * Exports audio to a mono 16 kHz MP3 and reports outPath, not the ffmpeg output, on success.
 */
package com.my.ffmpeg.command;

import com.my.xze.api.callback.ApiCallback;

public class ExportMp3Command extends BaseFFmpegCommand {

    public ExportMp3Command(String path, String outPath, ApiCallback callback) {
        command = " -i \""+path+"\" -f mp3 -ac 1 -ar 16000 -acodec libmp3lame -y "+outPath;
        if (callback == null) {
            execute(null, command);
        } else {
            // The wrapper treats only code 0 as success; any other code fails with a fixed
            // message.
            executeAsync((code, msg) -> {
                if (code==0) {
                    callback.onSuccess(outPath);
                } else {
                    callback.onFailed("\u5bfc\u51faMP4\u6587\u4ef6\u5931\u8d25");
                }
            }, command);
        }
    }
}
