/*
 * Joins several audio files end to end with ffmpeg's concat filter and encodes the result as one
 * MP3.
 */
package com.my.ffmpeg.command;

import com.my.xze.api.callback.IndexedCallback;

public class ConcatAudioCommand extends BaseFFmpegCommand {


    public ConcatAudioCommand(String listPath, String outputPath, IndexedCallback callback) {
        int length = 0;
        // listPath holds the inputs separated by '|': "a.mp3|b.mp3" adds two -i options and sets
        // concat n=2, so the count always matches the inputs added.
        String[] voicePath = listPath.split("\\|");
        for (String item : voicePath) {
            length += 1;
            command = command +" -i \""+ item+"\"";
        }
        command = command + " -filter_complex [0:0]concat=n="+length+":v=0:a=1[out] -map [out] " +
                " -c:a libmp3lame -q:a 2 -y "+outputPath;
        if (callback == null) {
            execute(null, command);
        } else {
            executeAsync( callback, command);
        }
    }
}
