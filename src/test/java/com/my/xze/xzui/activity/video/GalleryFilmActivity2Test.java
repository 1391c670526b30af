package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.ui.adapter.recycler.WorkTaskAdapter;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.fragment.VideoWorkFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendStandIn;
import butterknife.internal.DebouncingOnClickListener;

@RunWith(RobolectricTestRunner.class)
public class GalleryFilmActivity2Test {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void newProcessClicks() throws Exception {
        // As in a new process: ButterKnife's debounce may be left shut by an earlier test's lost post.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** J31: an empty text is refused; a text with the AI drawing style makes a task (13010) that 作品 lists. */
    @Test
    public void textBecomesAVideoTaskInTheWorksList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000311");
        GalleryFilmActivity2 screen = Robolectric.buildActivity(GalleryFilmActivity2.class,
                new Intent(app, GalleryFilmActivity2.class)).setup().visible().get();
        await(() -> ((RecyclerView) screen.findViewById(R.id.material_rv)).getAdapter() != null);

        screen.findViewById(R.id.tv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入文本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et)).setText("春天来了，花都开了。");
        screen.findViewById(R.id.tv_apply).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent works = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllWorkActivity.class.getName(), works.getComponent().getClassName());
        assertTrue(backend.received.toString().contains("c=13010"));

        AllWorkActivity list = Robolectric.buildActivity(AllWorkActivity.class, works).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoWorkFragment fragment = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoWorkFragment) fragment = (VideoWorkFragment) f;
        }
        WorkTaskAdapter adapter = (WorkTaskAdapter) fragment.getBinding().recyclerView.getAdapter();
        await(() -> adapter.getData().size() == 1);
        WorkTaskBean3 task = adapter.getItem(0);
        assertEquals("fvid0001", task.getFcode());
    }
}
