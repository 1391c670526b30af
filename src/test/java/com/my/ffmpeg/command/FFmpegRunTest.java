/*
 * Runs real ffmpeg commands from FfmpegCommands on clips that the host's ffmpeg generates. A
 * Result callback captures the outcome, while await pumps the main looper. The tests cover a trim
 * verified with ffprobe, a failure carrying ffmpeg's output, and a cancelled hour-long loop.
 */
package com.my.ffmpeg.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.xze.api.callback.IndexedCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands run through the machine's ffmpeg, with their results reported on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegRunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void trimCutWritesTheRequestedSecond() throws Exception {
        // The spaces in the input and output names check that such paths survive the command line.
        File input = clip("my clip.mp4", 3);
        File output = new File(tmp.getRoot(), "cut out.mp4");

        Result result = new Result();
        FfmpegCommands.newTrimCut(input.getPath(), "00:00:01", 1.0f, output.getPath(), result);
        result.await();

        assertEquals(0, result.status);
        assertEquals(output.getPath(), result.msg);
        // With nw=1, ffprobe prints bare key=value lines without section wrappers.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration", "-of", "default=nw=1", output.getPath());
        assertTrue(probe, probe.contains("format_name=mov,mp4"));
        // The (?s) flag lets .* cross newlines, so the whole output is replaced by the captured
        // number. For example, "duration=1.023000" becomes "1.023000".
        double duration = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(1.0, duration, 0.1);
    }

    @Test
    public void ffmpegErrorReachesOnFailedWithItsOutput() throws Exception {
        Result result = new Result();
        // The input does not exist, so ffmpeg itself fails, and its error text is expected in the
        // message with status -1012.
        FfmpegCommands.newFrameExtract(new File(tmp.getRoot(), "none.mp4").getPath(), tmp.getRoot() + "/f.jpg", result);
        result.await();
        assertEquals(-1012, result.status);
        assertTrue(result.msg, result.msg.contains("No such file or directory"));
    }

    @Test
    public void cancelStopsTheRunningCommand() throws Exception {
        Result result = new Result();
        // Loops a 1 s clip into an hour of video, which runs until it is cancelled.
        LoopVideoCommand loop = FfmpegCommands.newConvertTask(clip("a.mp4", 1).getPath(), tmp.getRoot() + "/long.mp4", 3600f, true, result);
        Thread.sleep(500);
        loop.cancel();
        result.await();
        assertEquals(-1011, result.status);
        assertEquals("取消编辑", result.msg);
    }

    /**
     * Generates a 64x64, 25 fps test pattern with a 440 Hz tone for the given seconds, encoded as
     * H.264 and AAC. The -shortest option ends the file with the shorter stream.
     */
    private File clip(String name, int seconds) throws Exception {
        File file = new File(tmp.getRoot(), name);
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /**
     * Merges stderr into stdout and reads all output before waitFor, so a full pipe cannot stall
     * the process. It fails with that output as the message unless the exit code is 0.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static class Result implements IndexedCallback {
        /**
         * done is written last in onSuccess, so once await sees it true, status and msg are
         * already set.
         */
        volatile boolean done;
        int status;
        String msg;

        @Override
        public void onSuccess(int status, String msg) {
            this.status = status;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onFailed(int status, String msg) {
            // Failures take the same path, so the tests tell the outcomes apart by status alone.
            onSuccess(status, msg);
        }

        /**
         * Polls for up to 60 seconds, idling the main looper each round so that posted callbacks
         * run.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 60_000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("the command reported back", done);
        }
    }
}
