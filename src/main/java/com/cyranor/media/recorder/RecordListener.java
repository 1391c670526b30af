/*
 * Callbacks from a recording stream: at start, on each frame with its time in microseconds, and
 * with the result at the end.
 */
package com.cyranor.media.recorder;

/** What a recording stream (audio or video) reports to its controller. */
public interface RecordListener {
    void onStarted(StreamType streamType);

    void onFrame(StreamType streamType, long presentationTimeUs);

    void onFinished(RecordResult result);
}
