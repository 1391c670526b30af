// Stand-in for Tencent AAI speech recognition (not served): the recording's state while it runs.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceDb(float db);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onNextAudioData(short[] data, int length);

    void onSilentDetectTimeOut();
}
