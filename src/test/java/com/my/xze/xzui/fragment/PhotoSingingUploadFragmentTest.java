/*
 * Checks that the photo-singing upload fragment reacts to two RefreshEvent posts on RxBus's
 * "refresh" tag. The first post has tradeno "audio" and carries a picked song, and the fragment
 * must then start AudioCutActivity with the song's path. The second has tradeno "audio_cut" and
 * carries the cut clip, which must be uploaded to the test backend and then shown by its name. The
 * audio helper builds both events. The order matters: sign in, attach the fragment, and only then
 * post, with the second post sent after the cutter intent has been checked.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.BackendTest;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.tools.AudioCutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The own song: the photo-singing upload tab sends a picked song to the cutter and uploads the cut clip. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSingingUploadFragmentTest extends BackendTest {

    /**
     * Builds an "update_audio" event in which tradeno tells a picked song from a cut clip. The
     * file's path goes into the Mp3Info url field, and the cutter intent must later carry that
     * same path back.
     */
    private static RefreshEvent audio(String tradeno, File file) {
        Mp3Info info = new Mp3Info();
        info.setFileName(file.getName());
        info.setUrl(file.getPath());
        RefreshEvent event = new RefreshEvent("update_audio");
        event.setMp3Info(info);
        event.setTradeno(tradeno);
        return event;
    }

    @Test
    public void aPickedSongGoesToTheCutterAndTheCutClipIsUploaded() throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000036");
        // commitNow attaches the fragment synchronously, so it is fully in place before anything
        // is posted to the bus.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoSingingUploadFragment fragment = PhotoSingingUploadFragment.Companion.newInstance("");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File song = new File(host.getCacheDir(), "song.mp3");
        // The song only needs to exist with some content; its bytes are never checked.
        Files.write(song.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});

        RxBus.get().post("refresh", audio("audio", song));
        // Idling the main looper runs whatever the post queued there, so the started activity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the fragment started nothing, this is null and the next line fails with a
        // NullPointerException.
        Intent cut = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(song.getPath(), cut.getStringExtra(AudioCutActivity.EXTRA_AUDIO_PATH));

        // The clip goes under the app's files dir in twd_audioclips; its name, song1.mp3, is what
        // the fragment must display.
        File clip = new File(host.getFilesDir(), "twd_audioclips/song1.mp3");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{3, 4, 5});
        RxBus.get().post("refresh", audio("audio_cut", clip));
        // The upload answer arrives later than the post, so the test waits until mp3Url is
        // non-empty instead of idling once.
        StandInAccounts.await(() -> !fragment.getMp3Url().isEmpty());
        // The kept url must point into the backend's /files/ path, which shows the upload's answer
        // replaced the local path.
        assertTrue(fragment.getMp3Url().startsWith(backend.url() + "/files/"));
        assertEquals("song1.mp3", fragment.getBinding().tvFileName.getText().toString());
        // After the upload, the preview row with the name is visible and the upload prompt is
        // gone.
        assertEquals(View.VISIBLE, fragment.getBinding().llPreviewName.getVisibility());
        assertEquals(View.GONE, fragment.getBinding().llUploadAudio.getVisibility());
    }
}
