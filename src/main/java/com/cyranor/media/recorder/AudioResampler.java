/*
 * feed joins new samples to the frames left from the last call and steps a fractional position
 * through them by speed, writing one interpolated frame per step. Passed frames are dropped and
 * the position is rebased. open must run before feed, which reads output.
 */
package com.cyranor.media.recorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Changes the speed of 16-bit PCM by resampling: at speed 2 every second frame is kept, at 0.5 each
 * one is followed by one halfway to the next. The frames made so far wait in the output buffer.
 */
public class AudioResampler {
    private float speed = 1f;
    private int channels = 1;
    private int sampleRate;
    private double position;
    private short[] pending = new short[0];
    private ByteBuffer output;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void configure(int sampleRate, int channels, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void open() {
        position = 0;
        pending = new short[0];
        output = ByteBuffer.allocate(0);
    }

    /** Resamples the little-endian PCM frames of input, after the frames kept from the last call. */
    public void feed(ByteBuffer input) {
        short[] in = new short[input.remaining() / 2];
        // The short view has its own position, so input's position is not advanced, but its byte
        // order is set to little-endian.
        input.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(in);
        short[] all = Arrays.copyOf(pending, pending.length + in.length);
        System.arraycopy(in, 0, all, pending.length, in.length);
        int frames = all.length / channels;
        ByteBuffer out = ByteBuffer.allocate((int) (frames / speed + 2) * channels * 2 + output.remaining())
                .order(ByteOrder.LITTLE_ENDIAN);
        out.put(output);
        // Stops one frame short because each step reads frame i + 1: ten frames at speed 2 give
        // positions 0, 2, 4, 6 and 8.
        for (; position + 1 < frames; position += speed) {
            int i = (int) position;
            double fraction = position - i;
            for (int c = 0; c < channels; c++) {
                short from = all[i * channels + c];
                // At position 2.5, between samples 100 and 200, it writes 150.
                out.putShort((short) Math.round(from + (all[(i + 1) * channels + c] - from) * fraction));
            }
        }
        // Ten frames at speed 2 end at position 10, so all ten are dropped and position becomes 0.
        int passed = Math.min((int) position, frames);
        pending = Arrays.copyOfRange(all, passed * channels, all.length);
        position -= passed;
        out.flip();
        output = out;
    }

    /** Ends the input; what is left stays in the output buffer. */
    public void process() {
        position = 0;
    }

    public ByteBuffer getOutputBuffer() {
        return output;
    }
}
