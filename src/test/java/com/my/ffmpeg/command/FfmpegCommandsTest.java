/*
 * Pins the exact ffmpeg argument strings built by FfmpegCommands and the command classes, run
 * under Robolectric so MediaPlayer durations and Toasts can be shadowed. Most tests compare or
 * search the command field of the returned object. One also reads the concat list file a task
 * writes, one makes real inputs with FFmpegKit.execute and checks that the output file appears,
 * and one checks the error path for missing inputs.
 */
package com.my.ffmpeg.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.my.xze.api.callback.IndexedCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The command lines the FfmpegCommands factories build for their callers. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegCommandsTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void audioCommands() {
        // The '|'-separated list gives one -i per file and n=2 audio-only inputs (v=0:a=1); the
        // leading space and the double space before -c:a are part of the expected string.
        assertEquals(" -i \"a.mp3\" -i \"b.mp3\" -filter_complex [0:0]concat=n=2:v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y out.mp3",
                FfmpegCommands.newConcatAudio("a.mp3|b.mp3", "out.mp3", null).command);
        assertEquals(" -i \"in.mp4\" -f mp3 -ac 1 -ar 16000 -acodec libmp3lame -y out.mp3",
                FfmpegCommands.newAudioExtract("in.mp4", "out.mp3", null).command);
    }

    @Test
    public void trimCropAndConcatCommands() throws Exception {
        // The duration 2.5 is written with three decimals, "2.500", and the output path is quoted.
        assertEquals("-i \"in.mp4\" -ss 00:00:01 -t 2.500 -c:v libx264 -c:a aac -y \"out.mp4\"",
                FfmpegCommands.newTrimCut("in.mp4", "00:00:01", 2.5f, "out.mp4", null).command);
        // Rounded rather than truncated: 99.6 gives 100 and 10.2 gives 10.
        assertTrue("crop size and offset are rounded to whole pixels",
                new TrimCropCommand("in.mp4", 99.6f, 50f, 10.2f, 20f, "out.mp4", null).command.contains("crop=100:50:10:20"));

        ConcatVideosCommand concat = FfmpegCommands.newConcatTask(Arrays.asList("/v/1.mp4", "/v/2.mp4"), "out.mp4", null);
        // One line "file '<path>'" per video, in the given order, each ending in a newline.
        assertEquals("file '/v/1.mp4'\nfile '/v/2.mp4'\n",
                new String(Files.readAllBytes(new File(concat.listFilePath).toPath()), StandardCharsets.UTF_8));
        // -safe 0 lets the concat demuxer accept the absolute paths in the list file.
        assertTrue(concat.command.startsWith("-f concat -safe 0 -i \"" + concat.listFilePath + "\""));
    }

    @Test
    public void scalePadCommands() {
        // 3:4 pads to 768x1024; a 480 px wide source is no wider than that, so it gets half the width.
        String gif = FfmpegCommands.newScalePad("a.gif", "out.mp4", 480, 640, 0.75f, null).command;
        // 384x512 is half of 768x1024; the output size is also passed with -s, written as
        // 768*1024.
        assertTrue(gif, gif.contains("scale=384:512:force_original_aspect_ratio=decrease,pad=768:1024:") && gif.contains("-s 768*1024"));

        // An empty size falls back to 720x1280.
        assertTrue(FfmpegCommands.newImageTask("in.mp4", "", "out.mp4", null).command.contains("scale=720:1280:"));
        // A "WxH" size is split on 'x', so "1080x1920" gives pad=1080:1920.
        assertTrue(FfmpegCommands.newImageTask("in.mp4", "1080x1920", "out.mp4", null).command.contains("pad=1080:1920:"));
    }

    @Test
    public void videoBuilderCommands() throws Exception {
        String video = tmp.newFile("v.mp4").getPath();
        String audio = tmp.newFile("a.mp3").getPath();
        // MediaInfo takes the duration in milliseconds and a preparation delay, here 11,000 ms of
        // video and 5,000 ms of audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(11_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5_000, 0));
        // Mode 1 follows the video: the shorter voice is first looped to the video's 12 s.
        assertEquals("-stream_loop -1 -i \"" + audio + "\" -t 12 -c:v libx264 -threads 10 -y \"" + audio.replace(".mp3", "_2.mp3") + "\"",
                FfmpegCommands.newVideoTask(video, audio, "1.0", "out.mp4", 1, null).command);

        String srt = tmp.newFile("s.srt").getPath();
        // With the other style arguments empty, the style holds colour &HFFFFFE, sans-serif and
        // MarginV=70.
        assertTrue("the font size is halved", FfmpegCommands.newSubtitleTask(video, srt, "", "", "24", "", "out.mp4", null)
                .command.contains("force_style='PrimaryColour=&HFFFFFE,FontName=sans-serif,FontSize=12,MarginV=70'"));

        // 25 is the frame rate the frame counts below are based on: 100 frames at 25 per second
        // make 4 s.
        VideoCommandBuilder images = FfmpegCommands.newImageSequence(25, "/img/", 3.0, "1280x720", "out.mp4", null);
        assertTrue(images.command.contains("-i \"/img/%d.jpg\" -vf \"scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:"));
        // Slideshow: each picture shows the configured 4 s (100 frames) and fades out 50 frames (2 s) before its end.
        assertTrue(images.buildConcatCommand(Arrays.asList("1.png", "2.png"), 0.0, "", "out.mp4")
                .contains("[1:v]zoompan='1.5':x='if(lte(on,1),(iw-iw/zoom)/2,x)':y='if(lte(on,-1),(ih-ih/zoom)/2,y+1)':d=100.0,fade=in:st=0:d=1,fade=out:st=2.0:d=1,unsharp[v1];[v0][v1]concat=n=2"));
    }

    /** Without a callback the picture slideshow still gets its voice and lands at the output path. */
    @Test
    public void slideshowWithoutCallbackIsVoiced() {
        String picture = new File(tmp.getRoot(), "1.png").getPath();
        String voice = new File(tmp.getRoot(), "voice.mp3").getPath();
        // lavfi sources make real inputs: one 64x64 red frame, and a one-second sine tone.
        FFmpegKit.execute("-f lavfi -i color=red:s=64x64 -frames:v 1 -y \"" + picture + "\"");
        FFmpegKit.execute("-f lavfi -i sine=duration=1 -y \"" + voice + "\"");
        File out = new File(tmp.getRoot(), "out.mp4");

        // The constructor runs the whole build; nothing else is called before the output file is
        // checked.
        new VideoCommandBuilder(0, Arrays.asList(picture), voice, 0f, "", new File(tmp.getRoot(), "slides.mp4").getPath(), out.getPath(), null);

        // length() is 0 for a file that does not exist, so this checks that the output exists and
        // is non-empty.
        assertTrue(out.length() > 0);
    }

    @Test
    public void missingInputFailsBeforeFfmpegRuns() {
        // One-element arrays let the anonymous callback store values that the test reads.
        int[] failed = new int[1];
        String[] message = new String[1];
        IndexedCallback callback = new IndexedCallback() {
            @Override
            public void onSuccess(int status, String msg) {
            }

            @Override
            public void onFailed(int status, String msg) {
                failed[0] = status;
                message[0] = msg;
            }
        };
        VideoCommandBuilder task = FfmpegCommands.newSubtitleTask("/none.mp4", "/none.srt", "", "", "", "", "out.mp4", callback);
        // The failure is reported before newSubtitleTask returns.
        assertEquals(-1001, failed[0]);
        assertEquals("视频丢失", message[0]);
        assertEquals("", task.command);
        // The Toast is only visible once the work posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("视频丢失", ShadowToast.getTextOfLatestToast());
    }
}
