/*
 * An immutable value: the two file paths and the length in microseconds are set once by the
 * constructor and only read afterwards.
 */
package com.cyranor.media.recorder;

/** One recorded stretch of the camera prompter: its video file, its audio file and its length. */
public class MediaSegment {
    private final String videoPath;
    private final String audioPath;
    private final long durationUs;

    public MediaSegment(String videoPath, String audioPath, long durationUs) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.durationUs = durationUs;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getDurationUs() {
        return durationUs;
    }
}
