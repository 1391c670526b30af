/*
 * Drives the video work editor against the backend that BackendTest provides, as a signed-in user
 * would use it. The editor is opened with a finished work and a two-scene edit whose pictures
 * point at the backend. The test checks the toasts that block early taps, redraws only the
 * selected scene, and then confirms the new-video request and the jump to the home screen. The
 * helpers build the screen from JSON beans and click views while draining the main looper, so
 * posted work runs before each assertion.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.network.requests.bean.StoryboardBean;
import com.my.xze.network.requests.bean.VideoEditBean;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.ui.adapter.recycler.StoryboardAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoWorkEditorActivity2Test extends BackendTest {

    /** A storyboard is drawn again from a new prompt (13017), then the work is made again from them (13019). */
    @Test
    public void redrawnStoryboardIsSentForANewVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in comes before open so that the editor's requests carry this account's session.
        signIn(app, "13900000138");
        VideoWorkEditorActivity2 screen = open(app);
        EditText input = screen.findViewById(R.id.input_et);
        StoryboardAdapter storyboards = (StoryboardAdapter) ((RecyclerView) screen.findViewById(R.id.img_rv)).getAdapter();

        // Nothing redrawn yet: the video can't be made.
        click(screen, R.id.tv_video);
        // getTextOfLatestToast reads only the most recent toast, so each toast assertion has to
        // follow its own click.
        assertEquals("请先填写提示词并重新绘制", ShadowToast.getTextOfLatestToast());

        input.setText("海边的日落，远处有帆船");
        click(screen, R.id.redraw_tv);
        // Text in the prompt box is not enough: with no scene selected, redraw_tv refuses.
        assertEquals("请选择需要调整的分镜", ShadowToast.getTextOfLatestToast());

        ((RecyclerView) screen.findViewById(R.id.img_rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(screen, R.id.redraw_tv);
        // The redraw finishes asynchronously, and tv_video turning selected is the sign the test
        // waits on.
        await(() -> screen.findViewById(R.id.tv_video).isSelected());
        // Only the selected scene gets a new picture URL; scene 0 keeps the s0.png it was opened
        // with.
        assertTrue(storyboards.getItem(1).getPicUrl().contains("/files/storyboard-"));
        assertEquals(backend.url() + "/files/s0.png", storyboards.getItem(0).getPicUrl());

        click(screen, R.id.tv_video);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent works = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), works.getComponent().getClassName());
        // HomeActivity reads the index extra as the tab to show, as HomeTabsTest.openTab also
        // relies on.
        assertEquals(2, works.getIntExtra("index", 0));
        // backend.received records each request as its path followed by its command number.
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13019"));
    }

    private VideoWorkEditorActivity2 open(Application app) {
        // The work's result and cover URLs are built from backend.url(), so any loads they trigger
        // go to the backend.
        WorkTaskBean3 work = GsonUtils.jsonToBean("{\"id\":\"7\",\"taskName\":\"海边\",\"status\":2,\"result\":\""
                + backend.url() + "/files/work.mp4\",\"coverUrl\":\"" + backend.url() + "/files/cover.png\"}", WorkTaskBean3.class);
        VideoEditBean edit = GsonUtils.jsonToBean("{\"ratio\":1,\"voicePath\":\"voice.mp3\",\"workPath\":\"work\",\"list\":["
                + "{\"screenWords\":\"第一幕\",\"picUrl\":\"" + backend.url() + "/files/s0.png\"},"
                + "{\"screenWords\":\"第二幕\",\"picUrl\":\"" + backend.url() + "/files/s1.png\"}]}", VideoEditBean.class);
        // The two beans go in as the "key" and "key2" extras, and setup() runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(VideoWorkEditorActivity2.class, new Intent(app, VideoWorkEditorActivity2.class)
                .putExtra("key", work).putExtra("key2", edit)).setup().get();
    }

    /**
     * Idling the main looper after the click runs the handlers the click posted before the caller
     * asserts.
     */
    private static void click(VideoWorkEditorActivity2 screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
