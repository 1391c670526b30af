/*
 * Only the output path and the speed vary per instance; every audio parameter comes from a getter
 * with a fixed value, so all instances agree on format.
 */
package com.cyranor.media.recorder;

import android.media.AudioFormat;

/** How the microphone is recorded: 16-bit mono PCM at 44.1 kHz, encoded to AAC in output, at a speed. */
public class RecordConfig {
    /** Recording speeds: the audio is played back ratio times as fast. */
    public enum Speed {
        /**
         * Ratios 1/3, 1/2, 1, 2 and 3, in the same order and values as the speed bar's SPEEDS
         * list.
         */
        SLOWEST(1 / 3f), SLOW(0.5f), NORMAL(1f), FAST(2f), FASTEST(3f);

        private final float ratio;

        Speed(float ratio) {
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }
    }

    private final String output;
    private final Speed speed;

    public RecordConfig(String output, Speed speed) {
        this.output = output;
        this.speed = speed;
    }

    public String getOutput() {
        return output;
    }

    public Speed getSpeedConfig() {
        return speed;
    }

    public int getSampleRate() {
        return 44100;
    }

    public int getChannelConfig() {
        return AudioFormat.CHANNEL_IN_MONO;
    }

    public int getAudioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * In bits per second, 128 kbit/s.
     */
    public int getBitrate() {
        return 128_000;
    }
}
