/*
 * Runs AudioCaptureThread end to end. A listener collects the start and finish callbacks, and a
 * latch waits for the finish. The assertions then check the stream type, the output path, a
 * positive duration and a non-empty file.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioCaptureThreadTest {

    /**
     * The camera prompter's sound: the microphone (silence here) goes through the speed resampler to the AAC encoder and
     * into the MP4 file. Robolectric has no AAC encoder, so the test gives it one that passes PCM through.
     */
    @Test
    public void microphoneIsRecordedThroughTheEncoderIntoTheFile() throws Exception {
        // Registers a pass-through AAC encoder with 8192-byte input and output buffers. Each input
        // buffer is copied unchanged to the output, so the muxer receives data without a real
        // codec.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        File output = File.createTempFile("record", ".mp4");
        List<StreamType> started = new ArrayList<>();
        List<RecordResult> finished = new ArrayList<>();
        // Lets the test block until onFinished has run, for at most 10 seconds as awaited below.
        CountDownLatch done = new CountDownLatch(1);
        AudioCaptureThread capture = new AudioCaptureThread();
        capture.setListener(new RecordListener() {
            @Override
            public void onStarted(StreamType streamType) {
                started.add(streamType);
            }

            @Override
            public void onFrame(StreamType streamType, long presentationTimeUs) {
            }

            @Override
            public void onFinished(RecordResult result) {
                finished.add(result);
                done.countDown();
            }
        });

        capture.prepare(new RecordConfig(output.getPath(), RecordConfig.Speed.FAST));
        capture.start2();
        // Lets capture run for about 300 ms, so that some audio reaches the encoder and the
        // duration checked below is above zero.
        Thread.sleep(300);
        capture.stop();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(StreamType.AUDIO), started);
        assertEquals(output.getPath(), finished.get(0).getOutput());
        assertTrue(finished.get(0).getDuration() > 0);
        assertTrue(output.length() > 0);
    }
}
