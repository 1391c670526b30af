/*
 * onVideoFrame passes each frame's presentation time in microseconds.
 */
package com.cyranor.media.recorder;

/** What RecorderController reports: both streams started, each video frame, and each finished stream. */
public interface RecordCallback {
    void onAllStarted();

    void onVideoFrame(long presentationTimeUs);

    void onFinished(RecordResult result);
}
