/*
 * Cuts a slice out of a ten-second audio file through the real screen under Robolectric. Setup
 * writes a 100000-byte file whose bytes record their own position, gives the shadow media player
 * its duration and registers a bus listener. open() launches the screen and waits for the duration
 * label, and drag() moves the range bar's handles with touch events. One test checks that seconds
 * 2 to 7 come back on the "refresh" tag as an exact byte slice; the other checks that a one-second
 * range is refused. RxBus.get() is one shared bus, so the listener is unregistered after every
 * test.
 */
package com.my.xze.xzui.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.normebex.audioclip.ClipsFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Cutting a 2 to 60 second clip out of an audio file, handed back on the bus as "update_audio". */
@RunWith(RobolectricTestRunner.class)
public class AudioCutActivityTest {

    /** Listens where the photo-singing screen does: the "refresh" tag. */
    public static class Listener {
        /**
         * Every event delivered while registered lands here; the tests read its size to prove that
         * exactly one hand-back happened, or none.
         */
        final List<RefreshEvent> events = new ArrayList<>();

        /**
         * Delivery is on the main thread, so events arrive only once the main looper runs, which
         * is why the save test idles before reading the list.
         */
        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            events.add(event);
        }
    }

    private final Listener listener = new Listener();
    private File song;

    @Before
    public void tenSecondSong() throws Exception {
        song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        // 100000 bytes over 10 seconds is 10000 bytes a second, and byte i holds i / 1000, so a
        // slice's first byte tells where it began: byte 20000 holds 20.
        byte[] bytes = new byte[100000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i / 1000);
        }
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(bytes);
        }
        // The media player is a device: Robolectric's stands in, told how long the song is.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Registered before any screen opens, so no event is missed; the matching unregister is in
        // unregister().
        RxBus.get().register(listener);
    }

    @After
    public void unregister() {
        RxBus.get().unregister(listener);
    }

    private AudioCutActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioCutActivity.class)
                .putExtra(AudioCutActivity.EXTRA_AUDIO_PATH, song.getPath());
        AudioCutActivity activity = Robolectric.buildActivity(AudioCutActivity.class, intent).setup().get();
        // The duration label fills in later, so the paused main looper is advanced 100 ms at a
        // time, with short real sleeps for other threads. After 5 real seconds the loop gives up
        // and the assert below reports the label's text.
        long end = System.currentTimeMillis() + 5000;
        while (!activity.getBinding().durationTv.getText().toString().startsWith("总时长")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // 0:10 follows from the 10000 ms given to the shadow player.
        assertEquals("总时长：0:10", activity.getBinding().durationTv.getText().toString());
        return activity;
    }

    /** Drags a handle (1 start, 2 end) of the range bar, held by its middle, until its edge marks the given second. */
    private static void drag(ClipsFrameLayout clips, int handle, int second) {
        View view = clips.getChildAt(handle);
        float grab = view.getWidth() / 2f;
        float edge = handle == 1 ? 0 : view.getWidth();
        // The finger target in the bar's coordinates is the second's place on the bar, less the
        // handle's edge offset, plus the grab point. For example, with a bar 1000 wide, max
        // progress 10 and a start handle 100 wide dragged to second 2, the target is 200 - 0 + 50
        // = 250, so the left edge ends at 200.
        float finger = (float) clips.getWidth() * second / clips.getMaxProgress() - edge + grab;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, and the single move carries the whole distance.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A touch's x is taken from the handle's own left edge, wherever it has moved to.
            float x = action == MotionEvent.ACTION_DOWN ? grab : finger - view.getX();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void cutsTheChosenSecondsIntoTheClipsFolderAndHandsThemBack() throws Exception {
        AudioCutActivity activity = open();
        ClipsFrameLayout clips = activity.getBinding().clipsFrame;
        drag(clips, 1, 2);
        drag(clips, 2, 7);
        assertEquals(2, clips.getStartClips());
        assertEquals(7, clips.getEndClips());
        // 7 - 2 = 5 seconds, shown as 0:05.
        assertEquals("选中时长：0:05", activity.getBinding().selectedDurationTv.getText().toString());

        activity.getBinding().saveBtn.performClick();
        // Idling runs the main-thread bus delivery, the toast and the finish that the save posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, listener.events.size());
        RefreshEvent event = listener.events.get(0);
        assertEquals("audio_cut", event.getTradeno());
        File clip = new File(event.getMp3Info().getUrl());
        assertEquals(new File(activity.getFilesDir(), "twd_audioclips"), clip.getParentFile());
        assertTrue(clip.getName().startsWith("song") && clip.getName().endsWith(".mp3"));
        // Seconds 2 to 7 of 10 are bytes 20000 to 70000 of the file.
        byte[] bytes = java.nio.file.Files.readAllBytes(clip.toPath());
        // 5 seconds at 10000 bytes a second is 50000 bytes, and a first byte of 20 shows the slice
        // began at byte 20000, so the cut is a plain byte slice proportional to time.
        assertEquals(50000, bytes.length);
        assertEquals(20, bytes[0]);
        assertEquals("片段剪辑完成", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCutShorterThanTwoSecondsIsRefused() throws Exception {
        AudioCutActivity activity = open();
        ClipsFrameLayout clips = activity.getBinding().clipsFrame;
        // Only the end handle moves, to second 1, leaving a one-second range under the 2-second
        // minimum; the refusal toast already shows during the drag.
        drag(clips, 2, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("音频时长限制为2~60秒，请重新选择", ShadowToast.getTextOfLatestToast());

        activity.getBinding().saveBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving shows a second, differently worded refusal. Nothing is posted, the screen stays
        // open and no clip is written.
        assertEquals("音频时长限制为2~60秒。", ShadowToast.getTextOfLatestToast());
        assertTrue(listener.events.isEmpty());
        assertFalse(activity.isFinishing());
        File folder = new File(activity.getFilesDir(), "twd_audioclips");
        // Either the folder was never made or it holds nothing.
        assertTrue(!folder.exists() || folder.list().length == 0);
    }
}
