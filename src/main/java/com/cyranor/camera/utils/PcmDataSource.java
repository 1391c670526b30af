/*
 * Feeds the recognizer PCM from an AudioRecord that start opens and stop releases; read pulls
 * 16-bit mono samples straight from it.
 */
package com.cyranor.camera.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.aai.audio.data.PcmAudioDataSource;

/** The microphone as 16 kHz mono PCM for speech recognition. */
public class PcmDataSource implements PcmAudioDataSource {
    private static final int SAMPLE_RATE = 16000;
    private final boolean saveAudio;
    private AudioRecord record;

    public PcmDataSource(boolean saveAudio) {
        this.saveAudio = saveAudio;
    }

    /**
     * The caller must hold the record-audio permission; the lint check for it is suppressed here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void start() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is at least 3200 bytes, which at 16-bit mono and 16 kHz is 100 ms of sound.
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE / 5));
        record.startRecording();
    }

    @Override
    public int read(short[] buffer, int length) {
        // Returns -1 before start and after stop; otherwise it returns what AudioRecord.read
        // returns.
        return record == null ? -1 : record.read(buffer, 0, length);
    }

    @Override
    public void stop() {
        if (record == null) return;
        record.stop();
        record.release();
        record = null;
    }
}
