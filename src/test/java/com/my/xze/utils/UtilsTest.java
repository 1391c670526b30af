/*
 * Drives Utils' click throttle and its tip dialog. The clock is moved forward by idling the paused
 * Robolectric main looper for a given number of milliseconds.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fastDoubleClickWindowRunsFromTheLastAcceptedClick() {
        // Moving the clock well past any window first makes the first call an accepted click,
        // whatever earlier calls left behind.
        idle(10_000);
        // An accepted click returns false and starts an 800 ms window.
        assertFalse(Utils.isFastDoubleClick(800));
        idle(500);
        // 500 ms later is inside the window, so the click counts as a double click.
        assertTrue(Utils.isFastDoubleClick(800));
        idle(200);
        // 700 ms after the accepted click: the ignored one did not restart the window.
        assertTrue(Utils.isFastDoubleClick(800));
        idle(100);
        // At 800 ms from the accepted click the window has ended, so a gap of exactly 800 ms
        // already counts as a new click.
        assertFalse(Utils.isFastDoubleClick(800));
    }

    /** The login and VIP gates act on position 1 (the confirm button) only. */
    @Test
    public void tipReportsCancelAsZeroAndConfirmAsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();

        Utils.showTip(activity, "您尚未登录，请先登录!", "取消", "登录", clicks::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling with zero runs the dismissal and any listener posted by the button press before
        // the next tip is shown.
        idle(0);
        Utils.showTip(activity, "您尚未登录，请先登录!", "取消", "登录", clicks::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals(List.of(0, 1), clicks);
    }
}
