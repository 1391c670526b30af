/*
 * Robolectric tests of two fragment base classes, each hosted in the content view of a
 * FragmentActivity by host. The loading tests drive BaseAILoadFragment's showFragmentDialog and
 * dismissFragmentDialog, read the dialog through ShadowDialog and advance the main looper's clock
 * to watch the percentage. The binding test checks that BaseVBFragment inflates the binding named
 * by its type argument before initData, and that its RxBus subscription is in place while the view
 * lives and gone after removal.
 */
package com.my.xze.xzui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyranor.camera.utils.APP;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.my.app.R;
import com.my.xze.binding.LoadingDialogBinding;
import com.my.xze.xzui.fragment.BaseAILoadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = APP.class)
public class BaseFragmentLayerTest {

    /** The smallest screen on the AI-loading base: it only asks for the dialog. */
    public static class LoadingScreen extends BaseAILoadFragment {
    }

    /** A view-binding screen that listens on the bus, as the screens' @Subscribe holders do. */
    public static class BusScreen extends BaseVBFragment<LoadingDialogBinding> {
        /**
         * Filled by the bus handler and read by the test after the main looper is idled.
         */
        final List<String> received = new ArrayList<>();

        @Override
        protected void initData() {
            binding.infoTv.setText("ready");
        }

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    /**
     * setup() brings the activity to resumed, and commitNow adds the fragment at once, so its view
     * exists when host returns.
     */
    private static ActivityController<FragmentActivity> host(androidx.fragment.app.Fragment f) {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, f).commitNow();
        return controller;
    }

    @Test
    public void aiLoadFragmentShowsItsLoadingDialogWithCountingProgressAndHidesIt() {
        LoadingScreen screen = new LoadingScreen();
        host(screen);

        screen.showFragmentDialog("生成中...");
        // The dialog is shown by work posted to the main looper, so it is idled before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("生成中...", ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());
        TextView progress = dialog.findViewById(R.id.progress_tv);
        assertEquals("0%", progress.getText().toString());
        // One simulated second moves the count from 0% to 3%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("3%", progress.getText().toString());

        // A second request reuses the same dialog with the new text and counts from 0 again.
        screen.showFragmentDialog("上传中...");
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that no second dialog was made.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("上传中...", ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());
        assertEquals("0%", progress.getText().toString());

        screen.dismissFragmentDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The count stops with the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Still 0% three simulated seconds after the dismiss.
        assertEquals("0%", progress.getText().toString());
    }

    /** A load that fails at once (no network) hides the dialog it asked for in the same turn. */
    @Test
    public void aHideRightAfterTheFirstShowLeavesNoDialog() {
        LoadingScreen screen = new LoadingScreen();
        host(screen);
        screen.showFragmentDialog("解析中...");
        // No idle between the calls: the dismiss comes before any work the show posted has run,
        // and the dialog must still end up hidden.
        screen.dismissFragmentDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void viewBindingFragmentInflatesItsBindingAndHearsTheBusOnlyWhileItsViewLives() {
        BusScreen screen = new BusScreen();
        ActivityController<FragmentActivity> controller = host(screen);

        // The binding named by the type argument is the fragment's view, set up before initData.
        assertNotNull(screen.getBinding());
        // The binding's root is the view the fragment returned.
        assertSame(screen.getBinding().getRoot(), screen.getView());
        assertEquals("ready", screen.getBinding().infoTv.getText().toString());

        RxBus.get().post("first");
        // RxBus delivers on the main looper, so it is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), screen.received);

        controller.get().getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        // Removing the fragment destroys its view, which clears the binding to null and ends the
        // subscription, as the "after" post shows.
        assertEquals(null, screen.getBinding());
        RxBus.get().post("after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), screen.received);
    }
}
