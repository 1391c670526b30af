/*
 * Covers the three remix pages of the second creation screen for paid accounts. Each test signs
 * in, marks the account paid and waits for the local VIP flag. It then pastes a link inside other
 * text, submits it, and checks which request codes reached the backend. Finally it opens the works
 * list the screen started and finds the single task by its fcode. The graphics test first goes
 * through the watermark and cover screens, reading their results back from FontManager,
 * CommonSetting and the settings adapter.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.NewProcess;
import com.my.xze.config.FontManager;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.ui.adapter.TextStyleSelectAdapter;
import com.my.xze.ui.adapter.recycler.VideoMarkPositionSettingAdapter;
import com.my.xze.ui.adapter.recycler.VideoSettingAdapter;
import com.my.xze.ui.adapter.recycler.WorkTaskAdapter;
import com.my.xze.utils.CommonSetting;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.fragment.VideoWorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A short-video link remixed by each page of the video second creation screen becomes a task in 作品. */
@RunWith(RobolectricTestRunner.class)
public class VideoSecondCreationRemixTest extends BackendTest {

    @Before
    public void newProcessClicks() throws Exception {
        // Runs before every test so the double-tap window never swallows a submit tap.
        NewProcess.forgetTaps();
    }

    /** The graphics remix (1093 materials, 1185 effects) with a watermark set on its setting screen: 13012. */
    @Test
    public void graphicsRemixWithAWatermarkBecomesATask() throws Exception {
        VideoSecondCreationActivity screen = paidScreen("13900000331");
        // Both lists must have adapters before the settings adapter is used, which shows the page
        // has finished loading.
        await(() -> screen.graphicsFragment.getBinding().regulateView.getAdapter() != null
                && screen.graphicsFragment.getBinding().endListView.getAdapter() != null);
        VideoSettingAdapter settings = (VideoSettingAdapter) screen.graphicsFragment.getBinding().settingView.getAdapter();
        // Row 0 of the settings list opens the watermark screen. The listener is called directly
        // because the rows are never laid out.
        settings.getOnItemClickListener().onItemClick(settings, screen.graphicsFragment.getView(), 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoSecondCreatSettingActivity.class.getName(), open.getComponent().getClassName());

        VideoSecondCreatSettingActivity mark = Robolectric.buildActivity(VideoSecondCreatSettingActivity.class, open).setup().get();
        // Saving waits until the text styles and the font list have loaded.
        await(() -> ((TextStyleSelectAdapter) mark.rvTextStyle.getAdapter()).getData().size() > 0 && mark.mFontRv.getAdapter() != null);
        // The mark switch state is kept in CommonSetting, so it is tapped only when off; tapping
        // it while on would turn the watermark off.
        if (!CommonSetting.instance().getIsMark()) {
            mark.mSwitchIv.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        VideoMarkPositionSettingAdapter positions = (VideoMarkPositionSettingAdapter) mark.rvPosition.getAdapter();
        // Position index 3 is saved as "4", as asserted below, so the stored position is one past
        // the index.
        positions.getOnItemClickListener().onItemClick(positions, mark.rvPosition, 3);
        mark.etMarkName.setText("小明的频道");
        mark.tvSave.performClick();
        // Saving finishes the screen. Idling then lets the result reach the settings row.
        await(mark::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明的频道", FontManager.getInstance().getDataMarkName());
        assertEquals("4", CommonSetting.instance().getMarkReqPosition());
        assertEquals("已添加", settings.getItem(0).getValue());

        // The cover: a picked picture, checked and uploaded, then confirmed.
        settings.getOnItemClickListener().onItemClick(settings, screen.graphicsFragment.getView(), 2);
        Intent coverIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoSecondCoverActivity.class.getName(), coverIntent.getComponent().getClassName());
        VideoSecondCoverActivity cover = Robolectric.buildActivity(VideoSecondCoverActivity.class, coverIntent).setup().get();
        // The camera permission is granted so the upload tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        cover.getBinding().uploadButton.performClick();
        Intent picker = shadowOf(cover).getNextStartedActivity();
        Album.answer(cover, picker, picture().getPath());
        // Waits until the picture has been uploaded and the cover preview is visible.
        await(() -> backend.received.stream().anyMatch(r -> r.startsWith("/upload image/")) && cover.getBinding().coverGroup.getVisibility() == android.view.View.VISIBLE);
        // The confirm button is tapped on every poll until the screen finishes.
        await(() -> { cover.getBinding().sureOrDeleteButton.performClick(); return cover.isFinishing(); });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已添加", settings.getItem(2).getValue());
        // The row's request value holds the uploaded file's backend path.
        assertTrue(settings.getItem(2).getReqValue().contains("/files/"));

        submitLink(screen, "https://v.example.com/s/graphics");
        // Submission runs off the main thread, so the test waits for the "task made" dialog.
        await(() -> okButton() != null);
        assertTrue(backend.received.toString().contains("c=13012"));
        okButton().performClick();
        assertListed(screen, "fvid0101");
    }

    /** A watermark is saved only with a name: a blank one is refused and the screen stays open. */
    @Test
    public void watermarkWithoutANameIsRefused() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000334");
        VideoSecondCreatSettingActivity mark = Robolectric.buildActivity(VideoSecondCreatSettingActivity.class).setup().get();
        if (!CommonSetting.instance().getIsMark()) {
            mark.mSwitchIv.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        mark.etMarkName.setText("   ");
        mark.tvSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入水印名称", ShadowToast.getTextOfLatestToast());
        assertFalse(mark.isFinishing());
    }

    /** The audio remix: the video's sound (1057) is made into a new video (13016). */
    @Test
    public void audioRemixBecomesATask() throws Exception {
        VideoSecondCreationActivity screen = paidScreen("13900000332");
        // Page 1 of the pager is the audio remix.
        screen.getBinding().videoUrl.setCurrentItem(1);
        submitLink(screen, "https://v.example.com/s/audio");
        // The submit is done once the screen has started the works list.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(backend.received.toString().contains("c=1057"));
        assertTrue(backend.received.toString().contains("c=13016"));
        assertListed(screen, "fvid0111");
    }

    /** The copy remix: the video's speech as text, made into a new video (13010). */
    @Test
    public void copyRemixBecomesATask() throws Exception {
        VideoSecondCreationActivity screen = paidScreen("13900000333");
        // Page 2 of the pager is the copy remix.
        screen.getBinding().videoUrl.setCurrentItem(2);
        submitLink(screen, "https://v.example.com/s/copy");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(backend.received.toString().contains("c=13010"));
        assertListed(screen, "fvid0121");
    }

    private static File picture() throws Exception {
        // A 64x64 PNG filled with an opaque colour, used as the cover pick.
        return Album.png(File.createTempFile("cover", ".png"), 64, 64, 0xFF3366CC);
    }

    /**
     * The order matters here. The backend is marked paid, the local VIP state is refreshed and
     * awaited, and only then is the screen built, so it opens as a paid account.
     */
    private static VideoSecondCreationActivity paidScreen(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, phone);
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        return Robolectric.buildActivity(VideoSecondCreationActivity.class).setup().get();
    }

    /** The ok button of the "task made" dialog, once it shows. */
    private static android.view.View okButton() {
        // All shown dialogs are scanned, not just the latest, since another dialog may have been
        // shown after the one with ok_tv.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ok_tv) != null) {
                return dialog.findViewById(R.id.ok_tv);
            }
        }
        return null;
    }

    private static void submitLink(VideoSecondCreationActivity screen, String link) {
        // The link sits inside other text, so the screen has to pick the address out of it.
        screen.getBinding().linkInput.setText("看这个 " + link);
        // thumbImageView is the submit control.
        screen.getBinding().thumbImageView.performClick();
    }

    /** The works list (作品, tab 0) that the screen opened holds the account's one task, of this fcode. */
    private static void assertListed(VideoSecondCreationActivity screen, String fcode) throws Exception {
        Intent works = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllWorkActivity.class.getName(), works.getComponent().getClassName());
        AllWorkActivity list = Robolectric.buildActivity(AllWorkActivity.class, works).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoWorkFragment fragment = null;
        // Looks for the VideoWorkFragment among the list's fragments. If none is found, the null
        // use below fails the test.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoWorkFragment) fragment = (VideoWorkFragment) f;
        }
        WorkTaskAdapter adapter = (WorkTaskAdapter) fragment.getBinding().recyclerView.getAdapter();
        // Waits until exactly one task has loaded for this account.
        await(() -> adapter.getData().size() == 1);
        assertEquals(fcode, adapter.getItem(0).getFcode());
    }
}
