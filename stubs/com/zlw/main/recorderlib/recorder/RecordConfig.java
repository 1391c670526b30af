// Stand-in for ZlwAudioRecorder's RecordConfig (JitPack only, not served): the output formats and
// sound sources RecordManager is set to.
package com.zlw.main.recorderlib.recorder;

import android.media.MediaRecorder;

public class RecordConfig {
    /** The microphone. */
    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
