// Stand-in for the camera module's GL engine (a renderer, not rebuilt): the last drawn frame's number and time,
// as handed to a frame sink.
package app.camera.renderer;

public class FrameData {
    private long count;
    private long timeNanos;

    public void update() {
        count++;
        timeNanos = System.nanoTime();
    }

    public FrameData snapshot() {
        FrameData copy = new FrameData();
        copy.count = count;
        copy.timeNanos = timeNanos;
        return copy;
    }

    public long getCount() {
        return count;
    }

    public long getTimeNanos() {
        return timeNanos;
    }
}
