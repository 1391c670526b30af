/*
 * Drives the works screen, AllWorkActivity, through Robolectric against the BackendTest backend.
 * Each test signs in, submits tasks through StandInAccounts.submitTask, opens the screen on the
 * tab chosen by the "tabIndex" extra, finds that tab's fragment and reads its adapter. Listings,
 * polls and answers all arrive as posted messages, so progress is waited on with await or by
 * advancing the main looper. Row menus are reached by laying out the RecyclerView so position 0
 * has a view holder, then clicking through the latest dialogs.
 */
package com.my.xze.xzui.activity.mine;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.NewProcess;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Record2;
import com.my.xze.network.requests.bean.WorkTaskBean3;
import com.my.xze.ui.adapter.recycler.RecordAdapter;
import com.my.xze.ui.adapter.recycler.WorkTaskAdapter;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.CommonSetting;
import com.my.xze.xzui.fragment.PhotoWorkFragmentV2;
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
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllWorkActivityTest extends BackendTest {

    /**
     * Runs ahead of every test, so whatever NewProcess.forgetTaps resets is reset before the
     * test's first request.
     */
    @Before
    public void newProcessClock() throws Exception {
        NewProcess.forgetTaps();
    }

    /** A submitted video is listed while it generates, polled until done, renamed and deleted. */
    @Test
    public void videoWorkIsPolledUntilDoneThenRenamedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in comes first because the task is sent for the signed-in account; submit comes
        // before open so the screen's first listing already holds the task.
        signIn(app, "13900000391");
        submit("fvid0621");
        AllWorkActivity screen = open(0);
        // Tab 0 shows VideoWorkFragment, which is looked up among the activity's attached
        // fragments.
        VideoWorkFragment fragment = fragment(screen, VideoWorkFragment.class);
        RecyclerView list = fragment.getBinding().recyclerView;
        WorkTaskAdapter adapter = (WorkTaskAdapter) list.getAdapter();
        // The first listing finds it generating; the poll that starts then finds it done.
        await(() -> adapter.getData().size() == 1 && adapter.getItem(0).getStatus() == 1);
        // Status 1 is the finished state the await waited for, and a finished video carries its
        // file name in getResult.
        WorkTaskBean3 work = adapter.getItem(0);
        assertTrue(work.getResult().endsWith(".mp4"));

        // The row is laid out first, then iv_more opens the item menu dialog; its rename entry
        // opens a second dialog, which is then the latest one.
        row(list).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_tv).performClick();
        // The root view of the rename dialog is kept, so the input and the submit button are found
        // in the same window.
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.rename_et).getRootView();
        ((EditText) rename.findViewById(R.id.rename_et)).setText("我的视频");
        rename.findViewById(R.id.submit_tv).performClick();
        // The rename is answered asynchronously, so the success toast is awaited before the
        // adapter's task name is checked.
        await(() -> "重命名成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的视频", adapter.getItem(0).getTaskName());

        // A user's pause: the same parameters sent again within 800 ms are refused as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del_tv).performClick();
        // The row disappears only after the backend answers the delete; the request log then shows
        // the c=1038 call under /tuiwen/tts/api.
        await(() -> adapter.getData().isEmpty());
        assertTrue(backend.received.contains("/tuiwen/tts/api c=1038"));
    }

    /** A paid account exports a finished video to the album: an MP4 made from the picture the task carried. */
    @Test
    public void finishedVideoExportsAsMp4() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000394");
        backend.setPaid(UserSession.userId, true); // the test's own payment
        // checkVipStatus stores the backend's paid flag in CommonSetting; awaiting "1" makes the
        // export below run for a member.
        VipManager.getInstance(app).checkVipStatus("", null);
        await(() -> "1".equals(CommonSetting.instance().getVipStatus()));
        submit("fvid0621");
        VideoWorkFragment fragment = fragment(open(0), VideoWorkFragment.class);
        WorkTaskAdapter adapter = (WorkTaskAdapter) fragment.getBinding().recyclerView.getAdapter();
        await(() -> adapter.getData().size() == 1 && adapter.getItem(0).getStatus() == 1);

        row(fragment.getBinding().recyclerView).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.export_tv).performClick(); // 导出到相册
        // The task id prefixes the exported file's name, which is how exported finds it in the
        // temp path.
        String id = adapter.getItem(0).getId();
        await(() -> exported(id) != null);
        // In an MP4 file, bytes 4 to 7 hold the "ftyp" box type, so four ISO-8859-1 characters
        // read at offset 4 show the file is an MP4.
        assertEquals("ftyp", new String(Files.readAllBytes(exported(id).toPath()), 4, 4, StandardCharsets.ISO_8859_1));
    }

    /** The MP4 file the export downloaded for the task, once whole (its index "moov" comes last); else null. */
    public static File exported(String id) {
        // Keeps only files in CommonConfig.getTmpPath whose names start with the id plus "_" and
        // end in ".mp4"; listFiles gives null when the directory cannot be listed.
        File[] files = new File(CommonConfig.getTmpPath()).listFiles((dir, name) -> name.startsWith(id + "_") && name.endsWith(".mp4"));
        try {
            // No match reads as an empty array, which holds no "moov" and so yields null; only the
            // first match is ever read.
            byte[] bytes = files == null || files.length == 0 ? new byte[0] : Files.readAllBytes(files[0].toPath());
            // ISO-8859-1 maps each byte to one char, so the search finds "moov" anywhere in the
            // raw bytes; without it null is returned and the caller's await tries again.
            return new String(bytes, StandardCharsets.ISO_8859_1).contains("moov") ? files[0] : null;
        } catch (IOException e) {
            // A failed read also returns null, which lets the await retry instead of failing the
            // test.
            return null;
        }
    }

    /** The picture tab lists only picture tasks and polls while one is generating. */
    @Test
    public void pictureTabPollsItsTaskUntilDone() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000392");
        // A video task is submitted as well, so seeing exactly one row on the picture tab shows
        // that video tasks are left out.
        submit("fvid0621");
        submit("fimg0001");
        AllWorkActivity screen = open(1);
        PhotoWorkFragmentV2 fragment = fragment(screen, PhotoWorkFragmentV2.class);
        RecordAdapter adapter = (RecordAdapter) fragment.getBinding().recyclerView.getAdapter();
        await(() -> adapter.getData().size() == 1);
        // Status 2 means the task was still generating at the first listing.
        assertEquals(2, adapter.getItem(0).getStatus());

        // Advancing the looper five seconds lets any poll the fragment scheduled run; the await
        // then waits for that poll's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> adapter.getItem(0).getStatus() == 1);
        Record2 done = adapter.getItem(0);
        assertTrue(done.getResult().endsWith(".png"));
    }

    /** A running video can be neither renamed, deleted nor opened: each says it is still generating. */
    @Test
    public void unfinishedVideoOffersNoMenu() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000393");
        AllWorkActivity screen = open(0);
        VideoWorkFragment fragment = fragment(screen, VideoWorkFragment.class);
        RecyclerView list = fragment.getBinding().recyclerView;
        WorkTaskAdapter adapter = (WorkTaskAdapter) list.getAdapter();
        // settle waits out the screen's own opening listings, so the task submitted next is
        // missing from them and only the pull-down listing can find it.
        settle();
        submit("fvid0621");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // (the same listing within 800 ms is refused)
        fragment.getBinding().refreshLayout.autoRefresh(); // the user pulls the list down
        // One message at a time: the poll that the listing starts answers in a message of its own.
        long end = System.currentTimeMillis() + 10000;
        // The loop stops as soon as the row appears, before the poll's later message can mark it
        // done; it sleeps while the looper is idle so network answers can arrive.
        while (adapter.getData().size() != 1 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(2, adapter.getItem(0).getStatus());
        // Recorded dialogs are cleared, so the null check below can only see a dialog that the
        // menu click opened.
        ShadowDialog.reset();

        row(list).findViewById(R.id.iv_more).performClick();
        // Idling runs the posted work that shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("生成中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Clicking the row itself must not open the work either, so no activity may have started.
        row(list).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** Runs the main looper until the screen has sent nothing for 300 ms: its own listings are done. */
    private static void settle() throws InterruptedException {
        // Each round idles the main looper for 300 ms of wall time; if the request count grew
        // during the round, another round runs. For example, counts of 4, 6 and then 6 end after
        // the third round.
        int seen;
        do {
            seen = backend.received.size();
            long end = System.currentTimeMillis() + 300;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } while (backend.received.size() != seen);
    }

    private static AllWorkActivity open(int tab) {
        // The "tabIndex" extra picks the tab shown: 0 for video and 1 for pictures, as these tests
        // use it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllWorkActivity.class).putExtra("tabIndex", tab);
        AllWorkActivity screen = Robolectric.buildActivity(AllWorkActivity.class, intent).setup().get();
        // setup drives the activity to resumed; idling then runs the work it posted, such as the
        // first listing request.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Returns the first attached fragment of the requested class, cast to that class; the test
     * fails if none is attached.
     */
    private static <F extends Fragment> F fragment(AllWorkActivity screen, Class<F> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(RecyclerView list) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1080 by 1920 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null when position 0 has no row, which makes
        // this line throw.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** A task submitted to the task API as the creation screens do, with the given function code. */
    private static void submit(String fcode) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The image URL points at a file the backend itself serves, so the task's picture can be
        // fetched inside the test.
        params.put("imageurl", backend.url() + "/files/face.png");
        params.put("fcode", fcode);
        StandInAccounts.submitTask(RuntimeEnvironment.getApplication(), params);
    }
}
