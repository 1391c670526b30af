/*
 * Trims path from StartTime for durationStr into the fixed mp3 temp path from CommonConfig, always
 * asynchronously. The callback gets an empty string on code 0 and a fixed failure message
 * otherwise.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.utils.CommonConfig;

public class TrimAudioCommand extends BaseFFmpegCommand {
    public TrimAudioCommand(String path, String StartTime, String durationStr, ApiCallback callback) {
        // 拼接命令，裁剪音频
        command = " -y -i \"" + path + "\" -ss " + StartTime +" -t "+durationStr+" "+ CommonConfig.getMp3TmpPath();
        DebugLog.debug(command);
        executeAsync((errorCode, errorMessage) -> {
            if(errorCode==0)  callback.onSuccess("");
            else callback.onFailed("裁剪失败");
        }, command);
    }
}
