// Stand-in for Tencent AAI speech recognition (not served): writes recorded PCM samples to a stream.
package com.tencent.aai.audio.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class WavCache {
    /** Writes the samples little-endian; does nothing without a stream. */
    public static void savePcmData(DataOutputStream out, short[] data, int length) {
        if (out == null) return;
        try {
            for (int i = 0; i < length; i++) {
                out.writeByte(data[i] & 0xff);
                out.writeByte((data[i] >> 8) & 0xff);
            }
        } catch (IOException ignored) {
        }
    }
}
