// Stand-in for ZlwAudioRecorder's sound-size listener: the loudness of the last block read, 0 to 100.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
