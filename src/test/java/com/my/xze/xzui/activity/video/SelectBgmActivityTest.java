package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.xzui.fragment.OnlineTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectBgmActivityTest extends BackendTest {

    /** The music list (1018) shows; the tapped track is downloaded and kept as the film's music. */
    @Test
    public void tappedTrackIsDownloadedAndKept() throws Exception {
        SelectBgmActivity screen = open("13900000049");
        ListView tracks = tracks(screen);
        assertEquals(2, tracks.getCount());

        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        await(screen::isFinishing);

        assertTrue(CommonSetting.instance().getIsBackgroundMusic());
        assertEquals("小步舞", CommonSetting.instance().getBackgroundMusicName());
        assertTrue(CommonSetting.instance().getBackgroundMusicPath2().endsWith("/files/music-轻快2.mp3"));
        File mp3 = new File(CommonConfig.getMusicPath() + "小步舞.mp3");
        byte[] bytes = Files.readAllBytes(mp3.toPath());
        assertTrue(bytes.length > 1000);
        assertTrue(new String(bytes, 0, 3).equals("ID3") || (bytes[0] & 0xFF) == 0xFF);
    }

    /** 不使用背景音乐 turns the music off and closes the screen. */
    @Test
    public void cancelTurnsTheMusicOff() throws Exception {
        CommonSetting.instance().setIsBackgroundMusic(true);
        SelectBgmActivity screen = open("13900000050");

        screen.findViewById(R.id.btnCancel).performClick();

        assertTrue(screen.isFinishing());
        assertFalse(CommonSetting.instance().getIsBackgroundMusic());
        assertEquals("", CommonSetting.instance().getBackgroundMusicName());
    }

    /** Built again (a rotation), the screen keeps its one music list under its title. */
    @Test
    public void screenBuiltAgainKeepsItsMusicList() throws Exception {
        SelectBgmActivity screen = openBuiltAgain("13900000051");
        assertEquals("背景音乐", ((TextView) screen.findViewById(R.id.m_title_tv)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("OnlineMusicFragment").isResumed());
    }

    /** Built again, the screen's category page still lists its tracks, and a tapped one is kept. */
    @Test
    public void screenBuiltAgainStillKeepsATappedTrack() throws Exception {
        SelectBgmActivity screen = openBuiltAgain("13900000052");
        ListView tracks = tracks(screen);

        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        await(screen::isFinishing);

        assertEquals("小步舞", CommonSetting.instance().getBackgroundMusicName());
    }

    private static SelectBgmActivity open(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, phone);
        return Robolectric.buildActivity(SelectBgmActivity.class, new Intent(app, SelectBgmActivity.class)).setup().visible().get();
    }

    /** Opens the screen and builds it again, as a rotation does. */
    private static SelectBgmActivity openBuiltAgain(String phone) throws Exception {
        // The shared config that the app's start registers, which a rebuilt screen checks for.
        com.my.app.XzeApplication.getInstance2().initConfig();
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, phone);
        return Robolectric.buildActivity(SelectBgmActivity.class, new Intent(app, SelectBgmActivity.class)).setup().recreate().visible().get();
    }

    /** The track list of the first music category, once it is laid out. */
    private static ListView tracks(SelectBgmActivity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The category pages are the music fragment's own children.
            for (Fragment fragment : screen.getSupportFragmentManager().findFragmentByTag("OnlineMusicFragment").getChildFragmentManager().getFragments()) {
                if (fragment instanceof OnlineTabFragment && fragment.getView() != null) return true;
            }
            return false;
        });
        for (Fragment fragment : screen.getSupportFragmentManager().findFragmentByTag("OnlineMusicFragment").getChildFragmentManager().getFragments()) {
            if (fragment instanceof OnlineTabFragment && fragment.getView() != null) {
                ListView list = fragment.getView().findViewById(R.id.music_list);
                if (list.getAdapter().getCount() == 2) return list;
            }
        }
        throw new AssertionError("no track list");
    }
}
