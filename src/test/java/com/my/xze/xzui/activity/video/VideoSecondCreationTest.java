/*
 * Checks the gate in front of the second creation screen's submit tap. A free account is sent to
 * the membership page without any link request. A paid account must either pick a local video or
 * enter a link that contains an address. A picked video is uploaded only once while the screen
 * lives. Requests are counted in backend.received by code or upload path, so each check compares
 * counts taken before and after a tap.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSecondCreationTest extends BackendTest {

    /**
     * A free account is sent to the membership page; once paid, a picked local video is
     * uploaded to the file store, and the same video is not uploaded again while the screen lives.
     */
    @Test
    public void freeAccountIsStoppedAndAPaidOneUploadsThePickedVideoOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000321");
        VideoRemoveSubtitlesTest.allowStorage(app);
        VideoSecondCreationActivity screen = Robolectric.buildActivity(VideoSecondCreationActivity.class).setup().get();
        screen.getBinding().linkInput.setText("看这个 https://v.example.com/s/abc");
        screen.getBinding().thumbImageView.performClick();
        Intent vip = shadowOf(screen).getNextStartedActivity();
        // The started intent carries key 0, and no link was sent to be resolved (13014).
        assertEquals(0, vip.getIntExtra("key", -1));
        assertFalse(backend.received.contains("/tuiwen/tts/api c=13014"));

        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        // Local-file mode: nothing picked yet.
        screen.getBinding().copywritingTab.performClick();
        screen.getBinding().thumbImageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        File video = VideoRemoveSubtitlesTest.video(320, 240, 2);
        // This control opens the album picker.
        screen.getBinding().videoHeight.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Album.answer(screen, picker, video.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // The 2 s test video shows as a duration of 00:02.
        assertTrue(screen.getBinding().selectedMedia.getText().toString().endsWith("时长：00:02"));

        // The first submit must add exactly one upload and close the upload dialog. The second
        // submit, below, must add none.
        int before = uploads();
        screen.getBinding().thumbImageView.performClick();
        await(() -> uploads() == before + 1 && !screen.uploadDialog.isShowing());
        screen.getBinding().thumbImageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, uploads());
    }

    /** A paid account's link is checked before it is sent: an empty text or one without an address is refused. */
    @Test
    public void linkWithoutAnAddressIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000322");
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        VideoSecondCreationActivity screen = Robolectric.buildActivity(VideoSecondCreationActivity.class).setup().get();
        long sent = linkRequests();
        // Both an empty text and an address without a scheme get the same toast.
        for (String text : new String[]{"", "v.example.com/s/abc"}) {
            screen.getBinding().linkInput.setText(text);
            screen.getBinding().thumbImageView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast());
        }
        // Neither tap sent a link or started a screen.
        assertEquals(sent, linkRequests());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** How many links were sent to be resolved (13014); the pages' own lists load beside them. */
    private static long linkRequests() {
        // Counts request lines ending in " c=13014", so the other requests the pages make are left
        // out.
        return backend.received.stream().filter(r -> r.endsWith(" c=13014")).count();
    }

    private static int uploads() {
        // Only uploads whose line contains video_second_creation are counted, so other uploads
        // cannot change the number.
        return (int) backend.received.stream().filter(r -> r.startsWith("/upload ") && r.contains("video_second_creation")).count();
    }
}
