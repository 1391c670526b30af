/*
 * Robolectric tests of RecorderController's start and stop sequence as seen through the
 * RecordCallback it is given. Each test registers pass-through encoders with ShadowMediaCodec,
 * writes every callback as a string into a thread-safe list, starts a video and an audio stream in
 * a fresh temporary folder, pushes one video frame and stops. The assertions check the order of
 * those strings and when they arrive relative to start, pushVideoFrame and stop.
 */
package com.cyranor.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecorderControllerTest {

    /**
     * The camera prompter's recording: it counts as started once the microphone and the first camera frame are both in,
     * and each stream ends in its own file. Robolectric has no encoders: the test gives pass-through ones.
     */
    @Test
    public void recordingStartsWhenBothStreamsAreInAndEndsWithBothFiles() throws Exception {
        // CodecConfig takes the input and output buffer sizes in bytes and a codec; this one
        // copies each input buffer to the output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // A copy-on-write list because callbacks can arrive on the recorder's threads while the
        // test thread reads, as the polling wait below shows.
        List<String> heard = new CopyOnWriteArrayList<>();
        RecorderController recorder = new RecorderController(new RecordCallback() {
            @Override
            public void onAllStarted() {
                heard.add("started");
            }

            @Override
            public void onVideoFrame(long presentationTimeUs) {
                heard.add("frame " + presentationTimeUs);
            }

            @Override
            public void onFinished(RecordResult result) {
                heard.add(result.getType() + " " + new File(result.getOutput()).getName());
            }
        });
        // createTempFile reserves a unique name; deleting it and making a directory there gives a
        // fresh empty folder.
        File dir = File.createTempFile("rec", "");
        dir.delete();
        dir.mkdirs();

        recorder.start(new VideoConfig(new File(dir, "video.mp4").getPath(), 320, 240, null),
                new RecordConfig(new File(dir, "audio.mp4").getPath(), RecordConfig.Speed.NORMAL));
        Thread.sleep(500);
        // Half a second with only the microphone running must produce no start report.
        assertTrue(heard.isEmpty());
        recorder.pushVideoFrame(7, 33_000_000L);
        // The start report and the frame report both arrive before pushVideoFrame returns;
        // 33,000,000 is reported as 33000, so the value is divided by 1000 on the way.
        assertEquals(List.of("started", "frame 33000"), heard);
        assertTrue(recorder.isVideoRecording());
        recorder.stop();

        // Stopping finishes asynchronously: wait up to 10 s for four entries, the start, the frame
        // and both finishes.
        long end = System.currentTimeMillis() + 10000;
        while (heard.size() < 4 && System.currentTimeMillis() < end) Thread.sleep(20);
        // containsAll because the two finishes may arrive in either order.
        assertTrue(heard.containsAll(List.of("VIDEO video.mp4", "AUDIO audio.mp4")));
    }

    /**
     * Sound that can't be recorded (here its file can't be made): its stream is reported finished at once, so the
     * camera prompter still gets both ends of the segment when the video stops.
     */
    @Test
    public void soundThatFailsToStartIsReportedFinished() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        List<String> heard = new CopyOnWriteArrayList<>();
        RecorderController recorder = new RecorderController(new RecordCallback() {
            @Override
            public void onAllStarted() {
                heard.add("started");
            }

            @Override
            public void onVideoFrame(long presentationTimeUs) {
            }

            @Override
            public void onFinished(RecordResult result) {
                heard.add(result.getType() + " " + result.getDuration());
            }
        });
        File dir = File.createTempFile("rec", "");
        dir.delete();
        dir.mkdirs();

        // The "missing" folder is never created, so the audio file cannot be made.
        recorder.start(new VideoConfig(new File(dir, "video.mp4").getPath(), 320, 240, null),
                new RecordConfig(new File(dir, "missing/audio.mp4").getPath(), RecordConfig.Speed.NORMAL));
        // Checked straight after start: the audio end, with duration 0, is reported before start
        // returns, and no start report comes.
        assertEquals(List.of("AUDIO 0"), heard);
        recorder.pushVideoFrame(7, 33_000_000L);
        recorder.stop();
        // Exactly two entries: with the audio failed, the frame adds no start report, and the
        // video's end arrives before stop returns.
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).startsWith("VIDEO"));
    }
}
