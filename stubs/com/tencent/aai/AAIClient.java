// Stand-in for Tencent AAI real-time speech recognition (not served; a cloud service that is not
// rebuilt). It reads the request's PCM source and reports what the audio holds: its volume, and each
// stretch of voice that ends in silence (vadSilenceTime) as a segment. Without a speech engine the
// segment carries no words; silence gives no segment, so the recognition ends with no text.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

public class AAIClient {
    private static final int SAMPLE_RATE = 16000;
    /** RMS of a 16-bit sample above which a 40 ms frame counts as voice. */
    private static final double VOICE_RMS = 500;

    private volatile boolean stopped;
    private volatile boolean cancelled;
    private volatile boolean running;

    /**
     * Every argument is ignored and no connection or signing is set up, unlike the SDK, which
     * authenticates its requests to the recognition service with them.
     */
    public AAIClient(Context context, int appId, int projectId, String secretId, LocalCredentialProvider credentials) {
    }

    /** Runs on the caller's thread until stopped or cancelled, or the source ends. */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener results,
                                    AudioRecognizeStateListener states, AudioRecognizeConfiguration configuration) {
        stopped = false;
        cancelled = false;
        running = true;
        try {
            request.source.start();
        } catch (Exception e) {
            running = false;
            results.onFailure(request, new ClientException("audio source failed: " + e.getMessage()), null, null);
            return;
        }
        states.onStartRecord(request);
        short[] frame = new short[SAMPLE_RATE / 25];
        long samples = 0;
        long voiceStart = -1;
        long lastVoice = -1;
        int seq = 0;
        long lastVolume = -configuration.minVolumeCallbackTime;
        long began = System.currentTimeMillis();
        // silentDetectTimeOut and audioFlowSilenceTimeOut are never read, so onSilentDetectTimeOut
        // is never called, unlike the SDK, which reports a stretch of silence that outlasts the
        // timeout.
        while (!stopped && !cancelled) {
            // Real-time streaming: no faster than the audio plays.
            long ahead = samples * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - began);
            if (ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    break;
                }
            }
            int read = request.source.read(frame, frame.length);
            if (read < 0) break;
            if (read == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            states.onNextAudioData(frame, read);
            double sum = 0;
            for (int i = 0; i < read; i++) sum += (double) frame[i] * frame[i];
            double rms = Math.sqrt(sum / read);
            long now = samples * 1000 / SAMPLE_RATE;
            samples += read;
            if (now - lastVolume >= configuration.minVolumeCallbackTime) {
                lastVolume = now;
                states.onVoiceVolume(request, (int) Math.min(100, rms * 100 / Short.MAX_VALUE));
            }
            if (rms >= VOICE_RMS) {
                if (voiceStart < 0) voiceStart = now;
                lastVoice = now;
            } else if (voiceStart >= 0 && now - lastVoice >= request.vadSilenceTime) {
                segment(request, results, seq++, voiceStart, lastVoice);
                voiceStart = -1;
            }
        }
        if (voiceStart >= 0 && !cancelled) segment(request, results, seq, voiceStart, lastVoice);
        request.source.stop();
        running = false;
        states.onStopRecord(request);
        if (!cancelled) results.onSuccess(request, "");
    }

    private void segment(AudioRecognizeRequest request, AudioRecognizeResultListener results, int seq, long start, long end) {
        AudioRecognizeResult result = new AudioRecognizeResult(request.engineModelType + "-" + seq, "", start, end);
        results.onSliceSuccess(request, result, seq);
        results.onSegmentSuccess(request, result, seq);
    }

    public void stopAudioRecognize() {
        stopped = true;
    }

    /** Ends the running recognition without a result; true when one was running. */
    public boolean cancelAudioRecognize() {
        boolean wasRunning = running;
        cancelled = true;
        return wasRunning;
    }
}
