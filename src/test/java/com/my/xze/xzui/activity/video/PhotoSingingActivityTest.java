/*
 * Walks from the home screen's AI视频 tab (index 2) through the create popup's sing mode to
 * PhotoSingingActivity. It then checks that create is refused without a picture and accepted once
 * a picture URL arrives. No picker is involved: the picture comes from an RxBus "refresh" event
 * tagged videoCreative. The test ends when the works screen start request appears, and by then the
 * 13053 request has been recorded.
 */
package com.my.xze.xzui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.mine.AllWorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The AI视频 tab's "照片唱歌" mode opens photo singing; a picture and the picked song are sent as a task (13053). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSingingActivityTest extends BackendTest {

    @Test
    public void theVideoTabsSingModeSendsAPictureAndThePickedSongAsATask() throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000361");
        // The class is named by package and class string, as the launcher would address it, with
        // index 2 selecting the tab.
        Intent tab = new Intent().setClassName("com.my.app", HomeActivity.class.getName()).putExtra("index", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
        // Waits until the tab's loading view is gone, which means its content is ready for the
        // create button.
        StandInAccounts.await(() -> home.findViewById(R.id.loading_tv).getVisibility() == View.GONE);
        home.findViewById(R.id.create_tv).performClick();
        // The mode chooser is a PopupWindow, so it is found through the shadow application's
        // latest popup, not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mode_sing_include).performClick();
        Intent sing = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoSingingActivity.class.getName(), sing.getComponent().getClassName());

        // Robolectric does not start activities on its own; the captured intent is built into the
        // sing screen here.
        PhotoSingingActivity activity = Robolectric.buildActivity(PhotoSingingActivity.class, sing).setup().get();
        // The song categories (1244); the first song of the first one counts as picked.
        StandInAccounts.await(() -> activity.getSelectedItem(0, 0) != null);
        activity.getBinding().btnCreate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

        // Posting on the "refresh" tag with a /files/ URL gives the screen its picture without an
        // upload, which lets the second create go through.
        RxBus.get().post("refresh", new RefreshEvent("videoCreative", backend.url() + "/files/singer.png"));
        shadowOf(Looper.getMainLooper()).idle();
        activity.getBinding().btnCreate.performClick();
        AtomicReference<Intent> works = new AtomicReference<>();
        // Same consume-once polling as elsewhere: the first non-null start request is kept.
        StandInAccounts.await(() -> {
            works.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return works.get() != null;
        });
        // The works screen opens only after the task is accepted, so the request is already in the
        // list and no await is needed.
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13053"));
        assertEquals(AllWorkActivity.class.getName(), works.get().getComponent().getClassName());
        // -1 is the default when the extra is missing; this mode expects 7.
        assertEquals(7, works.get().getIntExtra("refreshIndex", -1));
    }
}
