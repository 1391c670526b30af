/*
 * The codec is configured in the constructor, but the muxer is made in start, so setOutput must
 * come before start and encode after it. encode feeds PCM into input buffers stamped from the
 * frame count and drains output after each try. The muxer track is added on the format change, and
 * release frees both even if they never started.
 */
package com.cyranor.media.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Encodes 16-bit PCM to AAC with MediaCodec and writes it to an MP4 file with MediaMuxer. */
public class AudioEncoder {
    private static final long TIMEOUT_US = 10_000;
    private final int sampleRate;
    private final int channels;
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaMuxer muxer;
    private String output;
    private int track = -1;
    /**
     * Frames queued so far; every input timestamp is derived from it.
     */
    private long samples;
    private long lastTimestamp;

    public AudioEncoder(int bitrate, int sampleRate, int channels) throws IOException {
        this.sampleRate = sampleRate;
        this.channels = channels;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public void setBufferSize(int size) {
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void start() throws IOException {
        muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
    }

    /** Encodes length bytes of data; null with -1 ends the stream and finishes the file. */
    public void encode(byte[] data, int length) {
        boolean end = data == null;
        boolean endQueued = false;
        int offset = 0;
        // Normal input loops until all length bytes are queued, split across buffers; the end call
        // loops until one empty end-of-stream buffer is queued.
        while (end ? !endQueued : offset < length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                int size = end ? 0 : Math.min(length - offset, input.remaining());
                if (size > 0) input.put(data, offset, size);
                // Time of this buffer's first frame: after 44,100 mono frames at 44,100 Hz it is
                // 1,000,000 µs.
                long timeUs = samples * 1_000_000L / sampleRate;
                samples += size / (2L * channels);
                offset += size;
                codec.queueInputBuffer(index, 0, size, timeUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                endQueued = end;
            }
            drain(false);
        }
        if (end) {
            drain(true);
        }
    }

    /** Writes what the encoder made; toEnd waits for its end of stream (half a second at most). */
    private void drain(boolean toEnd) {
        int waits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Arrives once before the first data; the muxer can start only after its single track
            // is added.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Skips data before the track exists, empty buffers and the codec-config buffer,
                // whose data the muxer takes from the format.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                    lastTimestamp = info.presentationTimeUs;
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (!toEnd || index != MediaCodec.INFO_TRY_AGAIN_LATER || ++waits > 50) {
                return;
            }
        }
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void release() {
        try {
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
        if (muxer != null) {
            try {
                // Stopped only if a track was added, since only then was the muxer started.
                if (track >= 0) muxer.stop();
            } catch (IllegalStateException ignored) {
            }
            muxer.release();
            muxer = null;
        }
    }
}
