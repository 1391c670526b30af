/*
 * Walks the app's start-up against a BackendStandIn. The splash's next intent opens the statement
 * screen, and tapping its confirm button lets the splash go on to home, where each bottom tab is
 * clicked in turn. settle drains the main looper between steps, and printTexts dumps what is
 * visible.
 */
package com.my.xze;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.app.R;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.SplashActivity;
import com.my.xze.xzui.activity.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendStandIn;

/**
 * Starts the app (not a test; run it with the command in the README): the launcher, the privacy
 * consent (accepted), then the home screen, printing the visible texts of each screen and tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * The tab views, in click order. Each tab's text heads its printed section.
     */
    private static final int[] TABS = {R.id.tab_home_tv, R.id.tab_draw_tv, R.id.tab_video_tv,
            R.id.tab_write_tv, R.id.tab_mine_tv};

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Robolectric does not launch started activities, so the intent the splash sent is
            // read from its shadow and built by hand.
            Intent consent = shadowOf(splash.get()).getNextStartedActivity();
            StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, consent).setup().get();
            System.out.println("== " + StatementActivity.class.getSimpleName());
            printTexts(statement.getWindow().getDecorView());
            System.out.println("-> tap 同意");
            statement.findViewById(R.id.m_sure_tv).performClick();
            // Loops with no limit until the splash starts its next activity.
            Intent homeIntent = null;
            while (homeIntent == null) { // the splash goes on once the remote settings are answered
                settle();
                homeIntent = shadowOf(splash.get()).getNextStartedActivity();
            }
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
            for (int tab : TABS) {
                TextView tabView = home.findViewById(tab);
                tabView.performClick();
                settle();
                System.out.println("== " + HomeActivity.class.getSimpleName() + " tab: " + tabView.getText());
                printTexts(home.findViewById(R.id.home_container_fl));
            }
        } finally {
            // The backend is stopped even if a step throws.
            backend.stop();
        }
    }

    /** Runs the main thread's queue for a second, so answers from the backend arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped, since isShown is false for any
        // descendant of a hidden view.
        if (!view.isShown()) {
            return;
        }
        // A TextView prints its text if non-empty. Any other view prints its content description
        // in brackets.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        // Recurses depth-first, so texts print in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
