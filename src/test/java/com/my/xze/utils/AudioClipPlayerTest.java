/*
 * Plays a clip from 10 to 25 seconds of a registered 60-second file through AudioClipPlayer. It
 * follows the progress label and the player's private MediaPlayer, reached by reflection, while
 * the Robolectric main looper is advanced by hand. The label shows elapsed clip time over clip
 * length, so this clip reads 00:00/00:15 at rest.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioClipPlayerTest {

    @Test
    public void playsTheClipFromItsStartAndStopsAtItsEnd() throws Exception {
        String path = "/sdcard/song.mp3";
        // Registers a 60 000 ms duration for the path with Robolectric's media shadow, so the
        // player can be prepared without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        TextView progress = new TextView(RuntimeEnvironment.getApplication());
        AudioClipPlayer player = new AudioClipPlayer(progress);
        player.init(path);
        player.setClips(10, 25);
        assertEquals("00:00/00:15", progress.getText().toString());

        // Starting playback seeks to the clip start, so once queued work has run the position is
        // at least 10 000 ms.
        player.togglePlay();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer media = mediaPlayer(player);
        assertTrue(media.isPlaying());
        assertTrue(media.getCurrentPosition() >= 10_000);
        assertNotNull("the stop icon shows while playing", progress.getCompoundDrawables()[3]);

        // Six seconds into the clip the label reads 00:06 against the 15-second length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("00:06/00:15", progress.getText().toString());

        // Another ten seconds takes playback to 16 seconds into a 15-second clip, which is past
        // the 25 s end in the file. By then the player has stopped, gone back to 10 000 ms and
        // reset the label to 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse("playback stops at the clip's end", media.isPlaying());
        assertEquals(10_000, media.getCurrentPosition());
        assertEquals("00:00/00:15", progress.getText().toString());
    }

    /**
     * Reads the private mediaPlayer field by name. Renaming that field breaks this helper at run
     * time, not at compile time.
     */
    private static MediaPlayer mediaPlayer(AudioClipPlayer player) throws Exception {
        Field field = AudioClipPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }
}
