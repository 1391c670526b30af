// Stand-in for Tencent AAI speech recognition (not served; a cloud service that is not rebuilt): the
// source of 16 kHz mono PCM that the client reads while it recognizes.
package com.tencent.aai.audio.data;

public interface PcmAudioDataSource {
    void start() throws Exception;

    /** Fills up to length samples; returns how many were read, or -1 at the end. */
    int read(short[] buffer, int length);

    void stop();
}
