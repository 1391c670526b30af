/*
 * Joins a list of videos with ffmpeg's concat demuxer by writing their paths to a list file, one
 * file line each, and re-encoding the result as H.264 video with AAC audio.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.api.callback.IndexedCallback;

import java.util.List;

public class ConcatVideosCommand extends BaseFFmpegCommand {


    /**
     * The path is fixed, so every instance writes and reads the same list file.
     */
    String listFilePath = CommonConfig.getTmpPath2() + "joint_video.txt";

    String fileLineFormat = "file '%s'\n";

    public ConcatVideosCommand(List<String> inputPathList, String outputPath, IndexedCallback callback) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inputPathList.size(); i++) {
            String item = inputPathList.get(i);
            sb.append(String.format(fileLineFormat, item));
        }
        FileUtil.delFile(listFilePath);
        FileUtil.saveFileFromInternalStorage(listFilePath, sb.toString(), false);

        // -safe 0 lets the list hold absolute paths, and the trailing ? on each -map keeps inputs
        // without a video or audio stream from failing the run.
        command = String.format("-f concat -safe 0 -i \"%s\" -c:v libx264 -preset veryfast -crf 23 -c:a aac -b:a 128k -fflags +genpts -map 0:v:0? -map 0:a? -threads 8 -vsync vfr -movflags +faststart -y \"%s\"",
                listFilePath, outputPath);
        DebugLog.log("command :: " + command);
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync(callback, command);
        }
    }
}
