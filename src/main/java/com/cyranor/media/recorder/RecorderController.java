/*
 * Coordinates one recording made of a video recorder and the audio capture thread, and forwards
 * their events to a single RecordCallback. It registers itself as listener of both, counts start
 * notifications so the all-started event fires once both streams run (or after the first when
 * audio is off), and passes finished results and video frame times through. stop() and release()
 * fan out to both recorders.
 */
package com.cyranor.media.recorder;

import android.util.Log;

/**
 * 整个录制的控制器，包括开启、停止
 */
public class RecorderController implements RecordListener {

    private static final String TAG = "FFMediaRecorder";

    private static final boolean DEBUG = false;

    public static final int DEFAULT_BITRATE = 1000_000; // 默认码率

    /**
     * 视频录制器
     */
    private final VideoRecorder videoRecorder;

    /**
     * 捕获音频
     */
    private final AudioCaptureThread audioCapture;

    /**
     * 录制回调
     */
    private RecordCallback callback;

    /**
     * 是否启用音频
     */
    private boolean audioEnabled = true;

    private long startTime = 0L;

    /**
     * Start notifications received since the last all-started event; reset to 0 when that event is
     * delivered.
     */
    private int startedCount;

    /**
     * 构造函数
     * @param callback
     */
    public RecorderController(RecordCallback callback) {
        this.callback = callback;
        this.videoRecorder = new VideoRecorder();
        this.videoRecorder.setListener(this);
        this.audioCapture = new AudioCaptureThread();
        this.audioCapture.setListener(this);
        this.startedCount = 0;
    }

    /**
     * 录制开始时调用
     * @param streamType
     */
    @Override
    public void onStarted(StreamType streamType) {
        // With audio on, the video start makes this 1 and nothing fires; the audio start makes it
        // 2, onAllStarted fires and the count resets.
        startedCount++;
        // 启用音频时需要两个都启动完成
        if (!audioEnabled || startedCount >= 2) {
            if (callback != null) {
                callback.onAllStarted();
                startedCount = 0;
            }
        }
    }

    @Override
    public void onFrame(StreamType streamType, long presentationTimeUs) {
        // Audio frame notifications are dropped; only video times reach the callback.
        if (streamType == StreamType.VIDEO && callback != null) {
            callback.onVideoFrame(presentationTimeUs);
        }
    }

    /**
     * 录制完成之后调用
     * @param result
     */
    @Override
    public void onFinished(RecordResult result) {
        if (callback != null) {
            // Each stream reports its own result, so the callback can receive this twice per
            // recording.
            callback.onFinished(result);
        }
    }

    /**
     * The audio thread is started here. A prepare failure is logged, not rethrown, and the audio
     * stream is reported finished with no length, as the capture thread reports its own failure.
     */
    public void start(VideoConfig videoConfig, RecordConfig recordConfig) {
        // The video recorder only receives its configuration here; this method does not start it.
        videoRecorder.setConfig(videoConfig);
        if (audioEnabled) {
            try {
                audioCapture.prepare(recordConfig);
                audioCapture.start2();
            } catch (Exception e) {
                Log.e(TAG, "startRecord: " + e.getMessage());
                // A zero timestamp marks audio that never recorded.
                onFinished(new RecordResult(recordConfig.getOutput(), 0, StreamType.AUDIO));
            }
        }
    }

    public void stop() {
        if (videoRecorder != null) {
            videoRecorder.stop();
        }
        if (audioEnabled && audioCapture != null) {
            audioCapture.stop();
        }
    }

    public void release() {
        videoRecorder.release();
        audioCapture.release();
    }

    public boolean isVideoRecording() {
        if (videoRecorder != null) {
            return videoRecorder.isRecording();
        }
        return false;
    }

    /**
     * Read by start(), stop() and onStarted(), so changing it during a recording changes how many
     * starts are awaited.
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void pushVideoFrame(int textureId, long timestamp) {
        if (videoRecorder != null) {
            videoRecorder.pushFrame(textureId, timestamp);
        }
    }

}
