/*
 * Encodes GL textures to an H.264 MP4 file, starting lazily on the first pushFrame. That first
 * call builds the encoder, its input surface wrapped for EGL, the drawer and the muxer. Each later
 * call draws onto the surface, submits it with its timestamp and drains whatever encoded output is
 * ready into the muxer. stop() signals end of input, drains until end of stream, releases
 * everything and reports the file and last timestamp. The muxer only starts once the encoder
 * reports its output format, so samples before that are dropped.
 */
package com.cyranor.media.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import app.camera.gl.egl.EglContextHolder;
import app.camera.gl.egl.EglSurface;
import app.camera.gl.engine.draw.TextureDrawer;
import app.camera.gl.engine.util.GlConstants;
import app.camera.gl.engine.util.GlUtils;

import java.io.IOException;

/**
 * Records the camera's frames to H.264 in an MP4 file: each pushed texture is drawn into the input
 * surface of a MediaCodec encoder, whose output MediaMuxer writes.
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";
    private VideoConfig config;
    private RecordListener listener;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private EglContextHolder context;
    private EglSurface surface;
    private TextureDrawer drawer;
    /**
     * Reused for every dequeueOutputBuffer call; its size, flags and presentation time describe
     * the buffer just dequeued.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the encoder reports its output format and the muxer gets a track. release()
     * uses it to know whether the muxer was ever started.
     */
    private int track = -1;
    /**
     * Updated per written sample, so after stop() it holds the last sample's presentation time in
     * microseconds, which becomes the reported duration.
     */
    private long lastTimestampUs;
    /**
     * Volatile so that isRecording() sees the latest value from any thread. It turns true only
     * after start() finished everything.
     */
    private volatile boolean recording;

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Draws the texture as the frame at timestamp (nanoseconds); the first frame starts the file. */
    public void pushFrame(int textureId, long timestamp) {
        // A null config means either none was set or start() failed earlier. In both cases frames
        // are dropped silently.
        if (config == null) return;
        try {
            if (!recording) start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start: " + e.getMessage());
            // Clearing the config makes every later pushFrame return at once instead of retrying a
            // failing start.
            config = null;
            return;
        }
        // Binds the encoder's surface to the calling thread before drawing, since the draw and the
        // swap target whichever surface is current.
        surface.makeCurrent();
        drawer.draw(textureId, GlUtils.createBuffer(GlConstants.VERTEX_COORDS), GlUtils.createBuffer(GlConstants.TEXTURE_COORDS));
        // The timestamp must be set before swapBuffers, which hands the drawn frame to the encoder
        // with that time.
        surface.setPresentationTime(timestamp);
        surface.swapBuffers();
        // Non-blocking pass: it returns at the first empty poll, so encoded data is written as it
        // becomes ready without stalling the frame loop.
        drain(false);
        // The listener gets microseconds; for example a frame at 2,000,000,000 ns is reported as
        // 2,000,000 µs.
        if (listener != null) listener.onFrame(StreamType.VIDEO, timestamp / 1000);
    }

    private void start() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.getWidth(), config.getHeight());
        // Surface colour format means frames come in through createInputSurface rather than
        // through input byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One-second key-frame interval; the frame rate of 30 is a hint to the encoder, and real
        // timing comes from the presentation times.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // MediaCodec requires configure() before createInputSurface(), and both before start(),
        // which fixes the order of these steps.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        context = new EglContextHolder(config.getEglContext(), 1);
        surface = new EglSurface(context, codec.createInputSurface(), true);
        drawer = new TextureDrawer(null);
        drawer.init(config.getWidth(), config.getHeight());
        // The muxer is created here but started in drain() only after the track exists, because
        // MediaMuxer rejects addTrack once started.
        muxer = new MediaMuxer(config.getOutput(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        codec.start();
        // Set last, so a failure anywhere above leaves recording false and pushFrame's catch
        // clears the config.
        recording = true;
        if (listener != null) listener.onStarted(StreamType.VIDEO);
    }

    private void drain(boolean toEnd) {
        // Counts empty polls in the draining-to-end mode; it is never reset, so a stream that ends
        // slowly gives up after 51 empty 10 ms timeouts, about half a second of waiting.
        int waits = 0;
        while (true) {
            // Waits up to 10,000 µs for output. A negative index other than a format change
            // (try-again-later, for example) falls to the last branch.
            int index = codec.dequeueOutputBuffer(info, 10_000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format carries the codec-specific data, which is why config buffers
                // are skipped below; the muxer can start as soon as its single track is added.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Samples are written only once the track exists, only with data, and never for
                // codec-config buffers.
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                    lastTimestampUs = info.presentationTimeUs;
                }
                // Every dequeued buffer is released back, written or not, or the encoder would run
                // out of output buffers.
                codec.releaseOutputBuffer(index, false);
                // End of stream stops the loop in either mode; in toEnd mode it is the normal
                // exit.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (!toEnd || ++waits > 50) {
                return;
            }
        }
    }

    /** Ends the file; the listener hears its length. */
    public void stop() {
        // Guards double stops and stops before any frame. recording is cleared first, so a second
        // call returns here.
        if (!recording) return;
        recording = false;
        // Only valid for surface input; after it the encoder flushes the remaining frames and
        // flags end of stream.
        codec.signalEndOfInputStream();
        drain(true);
        release();
        // The config still exists here, since only a failed start clears it, and the duration is
        // the last sample time written in drain.
        if (listener != null) listener.onFinished(new RecordResult(config.getOutput(), lastTimestampUs, StreamType.VIDEO));
    }

    public void release() {
        // A null codec means nothing was started or it was already released, so repeated calls are
        // no-ops.
        if (codec == null) return;
        try {
            // stop() throws IllegalStateException when the codec is not in a started state; it is
            // ignored so that release still runs.
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
        codec = null;
        try {
            // Only a muxer that got a track was started; stopping one that never started would
            // throw.
            if (track >= 0) muxer.stop();
        } catch (IllegalStateException ignored) {
        }
        muxer.release();
        // Reset so that a later start() begins with no track and the muxer guard above works
        // again.
        track = -1;
        // GL objects go last, drawer before surface before context, since the drawer and surface
        // depend on the context.
        drawer.release();
        surface.release();
        context.release();
    }
}
