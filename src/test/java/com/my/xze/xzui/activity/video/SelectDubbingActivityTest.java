/*
 * Exercises SelectDubbingActivity, where a voice is chosen from one of three tabs. open removes
 * the voice cache file, passes "default_anchor" as the category to save into, and builds the
 * screen. voices waits for the pager's three pages and for the chosen tab's list to fill, then
 * lays it out. The tests check what AnchorManager keeps for "default_anchor", what CommonSetting
 * holds for emotion, and the encrypted cache file.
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
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.AnchorManager;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.SPUtils;
import com.my.xze.xzui.fragment.AnchorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectDubbingActivityTest extends BackendTest {

    /** The voice tabs (1242) and voices (1243) list; the one chosen is kept for the film's default anchor. */
    @Test
    public void chosenVoiceIsKeptForTheFilm() throws Exception {
        SelectDubbingActivity screen = open("13900000047");
        // Tab 1 is an ordinary voice tab, where 使用 closes the screen at once.
        RecyclerView list = voices(screen, 1);

        // The second voice's own 使用 button.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // The name is read before the click, since the screen closes and the anchor is compared
        // with it afterwards.
        String chosen = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        row.findViewById(R.id.tv_use).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(chosen, AnchorManager.getInstance().getAnchorForCategory("default_anchor").getDetail().getAnchor().getName());
        // The voices are cached one DES line each, as AnchorManager wrote them.
        List<String> cache = Files.readAllLines(Paths.get(CommonConfig.getAnchorsFilePath()));
        assertEquals(3, cache.size());
        // The raw line does not show the voice id in plain text; only the line decrypted with
        // Base64DES shows the JSON with its id.
        assertFalse(cache.get(0).contains("al_sijia"));
        assertTrue(Base64DES.decrypt(cache.get(0), "CHANGEME").contains("\"id\":\"al_sijia\""));
    }

    /** On the emotion tab ("9") 使用 opens the emotion dialog; its sample's style and degree become the voice settings. */
    @Test
    public void emotionVoiceKeepsTheChosenEmotion() throws Exception {
        SelectDubbingActivity screen = open("13900000048");
        // Tab 2 holds the emotion voices, so 使用 opens a dialog instead of closing.
        RecyclerView list = voices(screen, 2);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row is clicked first to select it; the same row's 使用 button is clicked next.
        row.performClick();
        row.findViewById(R.id.tv_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen stays open while the emotion dialog is up.
        assertFalse(screen.isFinishing());
        await(() -> screen.getWindow().getDecorView().findViewById(R.id.btnSure) != null);
        ((android.widget.SeekBar) screen.getWindow().getDecorView().findViewById(R.id.sbEmotionValue)).setProgress(70);
        screen.getWindow().getDecorView().findViewById(R.id.btnSure).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("al_xiaoxue", AnchorManager.getInstance().getAnchorForCategory("default_anchor").getDetail().getAnchor().getId());
        assertTrue(CommonSetting.instance().getIsVoiceEmotion());
        assertEquals("happy", CommonSetting.instance().getVoiceEmotion());
        assertEquals("70", CommonSetting.instance().getVoiceDegree());
    }

    private static SelectDubbingActivity open(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, phone);
        // A fresh install: no voice cache left by an earlier test class.
        new java.io.File(CommonConfig.getAnchorsFilePath()).delete();
        // The value passed under CURRENT_ANCHOR_KEY chooses the category that a choice is saved
        // under; the assertions read back "default_anchor".
        Intent intent = new Intent(app, SelectDubbingActivity.class).putExtra(SPUtils.CURRENT_ANCHOR_KEY, "default_anchor");
        return Robolectric.buildActivity(SelectDubbingActivity.class, intent).setup().get();
    }

    /** The voice list of tab i, once its fragment has listed them. */
    private static RecyclerView voices(SelectDubbingActivity screen, int tab) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Switching to the tab first lets the pager create that page's fragment, so its view can
        // appear.
        pager.setCurrentItem(tab);
        AnchorFragment fragment = (AnchorFragment) ((PagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> fragment.getView() != null);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Waits for the voices to arrive, since the fragment lists them after its request returns.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Lays the list out at 1080×1920, so the rows used by the tests have view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
