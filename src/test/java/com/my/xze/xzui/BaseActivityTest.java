/*
 * Uses ContactActivity as a concrete screen to exercise the base activity's showLoading and
 * dismissLoading. The looper is idled after each call so any posted dialog work runs before the
 * assertions.
 */
package com.my.xze.xzui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.my.xze.xzui.activity.mine.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aScreenShowsItsLoadingDialogAndHidesItAgain() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();

        screen.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        screen.dismissLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        // Showing again must reuse the same Dialog instance, so a repeated show never stacks a
        // second dialog.
        screen.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("the same dialog is shown again", loading, ShadowDialog.getLatestDialog());
        assertTrue(loading.isShowing());
    }
}
