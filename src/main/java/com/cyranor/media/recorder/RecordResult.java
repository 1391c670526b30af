/*
 * Immutable result of one finished stream; VideoRecorder fills durationUs with the presentation
 * time, in microseconds, of the last sample it wrote.
 */
package com.cyranor.media.recorder;

/** One finished stream: the file it was written to and its length in microseconds. */
public class RecordResult {
    private final String output;
    private final long durationUs;
    private final StreamType type;

    public RecordResult(String output, long durationUs, StreamType type) {
        this.output = output;
        this.durationUs = durationUs;
        this.type = type;
    }

    public String getOutput() {
        return output;
    }

    public long getDuration() {
        return durationUs;
    }

    public StreamType getType() {
        return type;
    }
}
