package com.my.xze.xzui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.request.StandInAccounts;
import com.my.xze.network.requests.bean.UploadData;
import com.my.xze.ui.adapter.PhotoSingSelectPicAdapter;
import com.my.xze.utils.rxbus.RefreshEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** J35: the photo dance screen from the home menu; its picture slot takes a template's picture. */
@RunWith(RobolectricTestRunner.class)
public class DancingPhotosActivityTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void theHomeEntryOpensTheScreenAndATemplatePictureFillsTheSlotOnlyWhenConfirmedOverAnother() throws Exception {
        StandInAccounts.signIn(RuntimeEnvironment.getApplication(), "13800000038");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoDanceLauncher.startPhotoDanceActivity(home, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        DancingPhotosActivity activity = Robolectric.buildActivity(DancingPhotosActivity.class, intent).setup().get();
        PhotoSingSelectPicAdapter slots = (PhotoSingSelectPicAdapter) activity.getBinding().picRecyclerView.getAdapter();
        // The template categories come from StyleRepository (1244), one tab each.
        StandInAccounts.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.getBinding().viewPager.getAdapter() != null;
        });
        assertEquals(2, activity.getBinding().viewPager.getAdapter().getCount());

        activity.getBinding().btnCreate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());

        String first = backend.url() + "/files/dance-a.png";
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
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(first, slots.getData().get(0).getPicUrl());
    }
}
