/*
 * Builds an ffmpeg audio mix in which the first input's audio is looped endlessly, cut to
 * audioDuration and set to videoVolume, while the second input is delayed, set to voiceVoice and
 * mixed over it, then encoded to stereo 44.1 kHz MP3. Each constructor runs the command at once:
 * synchronously and without reporting a result when callback is null, otherwise asynchronously
 * through BaseFFmpegCommand.
 */
package com.my.ffmpeg.command;

import debug.log.util.DebugLog;

import com.my.xze.api.callback.IndexedCallback;

public class AudioLoopMixCommand extends BaseFFmpegCommand {


    public AudioLoopMixCommand(String videoAudioPath, String voicePath, String audioDuration, String videoVolume,
                               String voiceVoice, String outputPath, IndexedCallback callback) {
        // audioDuration must parse as a float or Float.parseFloat throws before anything runs; for
        // "30" the trim becomes atrim=0:30 and the delay becomes adelay=29.0|29.0, one value per
        // channel.
        String cmd = "-i \"" + videoAudioPath + "\" -vn -i \"" + voicePath + "\" -vn -y -filter_complex \"[0:a]volume=1.0" +
                "[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=" +
                "0:" + audioDuration + ",volume=" + videoVolume + ":eval=frame[acut];[1]adelay=" + (Float.parseFloat(audioDuration) - 1) + "|" + (Float.parseFloat(audioDuration) - 1) + ",volume=" + voiceVoice + "[del1];[acut][del1]amix=2:duration=longest\"" +
                " -c:a libmp3lame -ar 44100 -ac 2 -q:a 0 \"" + outputPath + "\"";
        DebugLog.log("cmd:: " + cmd);
        if (callback == null) {
            execute(null, cmd);
        } else {
            executeAsync(callback, cmd);
        }
    }

    public AudioLoopMixCommand(String videoAudioPath, String voicePath, String audioDuration, String videoVolume,
                               String voiceVoice, String outputPath, boolean isEqual, IndexedCallback callback) {
        // isEqual true makes amix end with the shorter of the two streams instead of the longer.
        String duration = isEqual ? "shortest" : "longest";
        String cmd = "-i \"" + videoAudioPath + "\" -vn -i \"" + voicePath + "\" -vn -y -filter_complex \"[0:a]volume=1.0" +
                "[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=" +
                "0:" + audioDuration + ",volume=" + videoVolume + ":eval=frame[acut];[1]adelay=" + (Float.parseFloat(audioDuration) - 1) + "|" + (Float.parseFloat(audioDuration) - 1) + ",volume=" + voiceVoice + "[del1];[acut][del1]amix=2:duration=" + duration + "\"" +
                " -c:a libmp3lame -ar 44100 -ac 2 -q:a 0 \"" + outputPath + "\"";
        DebugLog.log("cmd:: " + cmd);
        if (callback == null) {
            execute(null, cmd);
        } else {
            executeAsync(callback, cmd);
        }
    }
}
