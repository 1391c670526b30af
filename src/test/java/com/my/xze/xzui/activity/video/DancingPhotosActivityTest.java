/*
 * Covers the photo dance screen against the test backend inherited from BackendTest. open() signs
 * an account in, starts the screen through the home launcher and waits until its category pager
 * has an adapter. Pictures reach the picture slot as "refresh" events with the "videoCreative"
 * trade number. The first test covers the empty-slot refusal, filling the slot and cancelling a
 * replacement. The second covers the membership gate on the outfit change, a paid account's outfit
 * change and mode switch, and creating the dance, checked by the backend's request log and the
 * started works screen.
 */
package com.my.xze.xzui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.config.VipManager;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.activity.mine.AllWorkActivity;
import com.my.xze.xzui.fragment.DancingHzPhotosFragment;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.network.requests.bean.UploadData;
import com.my.xze.ui.adapter.PhotoSingSelectPicAdapter;
import com.my.xze.utils.rxbus.RefreshEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The photo dance screen from the home menu; its picture slot takes a template's picture, changes outfit and is sent to dance. */
@RunWith(RobolectricTestRunner.class)
public class DancingPhotosActivityTest extends BackendTest {

    /** Signs in and opens the screen as the home menu's "照片跳舞" does, once its categories (1244) are in. */
    private static DancingPhotosActivity open(String phone) throws Exception {
        // Signing in comes before the screen opens, so the screen's first requests already carry
        // the account.
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), phone);
        // A bare FragmentActivity is enough to launch from; the intent the launcher starts from it
        // is then used to build the real screen.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoDanceLauncher.startPhotoDanceActivity(home, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        DancingPhotosActivity activity = Robolectric.buildActivity(DancingPhotosActivity.class, intent).setup().get();
        // The categories arrive from requests; each poll idles the main looper so their callbacks
        // run, and polling ends once the pager has an adapter.
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.getBinding().viewPager.getAdapter() != null;
        });
        return activity;
    }

    @Test
    public void theHomeEntryOpensTheScreenAndATemplatePictureFillsTheSlotOnlyWhenConfirmedOverAnother() throws Exception {
        DancingPhotosActivity activity = open("13800000038");
        PhotoSingSelectPicAdapter slots = (PhotoSingSelectPicAdapter) activity.getBinding().picRecyclerView.getAdapter();
        // The template categories come from StyleRepository (1244), one tab each.
        assertEquals(2, activity.getBinding().viewPager.getAdapter().getCount());

        // With the slot still empty, create is refused by a toast and nothing starts.
        activity.getBinding().btnCreate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

        String first = backend.url() + "/files/dance-a.png";
        // A picked template picture comes in as a "refresh" event; it fills slot 0 and sets its
        // status to "1".
        RxBus.get().post("refresh", new RefreshEvent("videoCreative", first));
        shadowOf(Looper.getMainLooper()).idle();
        UploadData slot = slots.getData().get(0);
        assertEquals(first, slot.getPicUrl());
        assertEquals("1", slot.getStatus());

        // A second picture over a filled slot asks first; cancelling keeps the first.
        RxBus.get().post("refresh", new RefreshEvent("videoCreative", backend.url() + "/files/dance-b.png"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认是否替换图片", shadowOf(ask).getMessage().toString());
        // The negative button cancels; afterwards the dialog must be closed and slot 0 must still
        // hold the first picture.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(first, slots.getData().get(0).getPicUrl());
    }

    @Test
    public void theOutfitChangeStopsAFreeAccountAndAPaidOnesChangedPictureIsSentToDance() throws Exception {
        DancingPhotosActivity activity = open("13800000351");
        PhotoSingSelectPicAdapter slots = (PhotoSingSelectPicAdapter) activity.getBinding().picRecyclerView.getAdapter();
        // The slot is filled first, so the outfit button has a picture to work on.
        RxBus.get().post("refresh", new RefreshEvent("videoCreative", backend.url() + "/files/dance-c.png"));
        shadowOf(Looper.getMainLooper()).idle();

        // On a free account the outfit button shows the buy-membership toast and opens the VIP
        // center, with no outfit dialog.
        activity.getBinding().btnHz.performClick();
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return "请购买会员使用".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(com.my.xze.xzui.activity.mine.VipCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Marks the user paid on the backend and asks VipManager to recheck. The outfit button is
        // pressed only once VipManager2 reports membership, so the second press takes the paid
        // path.
        backend.setPaid(UserSession.userId, true);
        VipManager.getInstance(RuntimeEnvironment.getApplication()).checkVipStatus("", null);
        StandInAccounts.await(() -> VipManager2.getInstance().isVip());
        activity.getBinding().btnHz.performClick();
        // The outfit dialog: the kinds (1261) as tabs, each a page of outfits (1262).
        AtomicReference<DancingHzPhotosFragment> page = new AtomicReference<>();
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The page shown (the pager's primary item), not a preloaded neighbour.
                if (f instanceof DancingHzPhotosFragment && f.isMenuVisible() && ((DancingHzPhotosFragment) f).getAdapter().getData().size() == 4) {
                    // Four outfits mark a page whose items have loaded; any matching page found
                    // replaces the one before it.
                    page.set((DancingHzPhotosFragment) f);
                }
            }
            return page.get() != null;
        });
        RecyclerView outfits = page.get().getBinding().rvMainList;
        // Measured and laid out by hand so view holders exist; without layout,
        // findViewHolderForAdapterPosition returns null.
        outfits.measure(0, 0);
        outfits.layout(0, 0, 1080, 600);
        outfits.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The confirm button is found in the decor view of the activity that DialogX's BaseDialog
        // reports as top.
        BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.btnCreateHz).performClick();
        // 17406 hands back the changed picture, which takes the slot.
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // The slot is checked by URL prefix, because the changed picture's file name comes
            // from the backend.
            return slots.getData().get(0).getPicUrl().startsWith(backend.url() + "/files/17406-");
        });
        // A second of looper time lets the success toast, posted after the slot changes, show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("换装成功", ShadowToast.getTextOfLatestToast());

        // The advanced mode, from the mode dialog.
        activity.getBinding().tvModelName.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView modes = BaseDialog.getTopActivity().getWindow().getDecorView().findViewById(R.id.rvModel);
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 600);
        // Position 1 of the mode list gives the advanced mode, whose name the screen then shows.
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高级模式", activity.getBinding().tvModelName.getText().toString());

        // The first dance counts as picked: 13052 makes the task, and the works list opens on it.
        activity.getBinding().btnCreate.performClick();
        AtomicReference<Intent> works = new AtomicReference<>();
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so later polls return null;
            // compareAndSet keeps the first intent instead of overwriting it.
            works.compareAndSet(null, shadowOf(activity).getNextStartedActivity());
            return works.get() != null;
        });
        // The backend log records each request as path and c= code, so this proves the create
        // request was sent.
        assertTrue(backend.received.contains("/tuiwen/tts/api c=13052"));
        assertEquals(AllWorkActivity.class.getName(), works.get().getComponent().getClassName());
        assertEquals(6, works.get().getIntExtra("refreshIndex", -1));
    }
}
