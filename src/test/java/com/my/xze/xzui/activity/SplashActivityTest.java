/*
 * Drives app start-up through SplashActivity. launch sets up the splash screen and polls for the
 * activity it starts next. answerConsent plays the consent screen and collects what the splash
 * starts afterwards. The tests cover a first run that asks for consent and ends on a five-tab
 * home, a later run that skips consent, and a refusal that closes the app and asks again. A final
 * test checks that HomeActivity's "index" extra picks the tab, both at launch and through a new
 * intent.
 */
package com.my.xze.xzui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mingyang.common.ConfigManager;
import com.my.app.R;
import com.my.xze.BackendTest;
import com.my.xze.xzui.fragment.AIVideoFragment;
import com.my.xze.xzui.fragment.HomeFragmentV2;
import com.my.xze.xzui.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: launcher, privacy consent, SDK start-up and the home screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTest {

    /** Launches the splash screen and returns the activity it started next. */
    public static Intent launch(ActivityController<SplashActivity> splash) {
        // setup takes the splash screen through its full lifecycle before the test polls for what
        // it starts.
        splash.setup();
        return started(splash);
    }

    /** The activity the splash starts next, once the remote settings it fetches first are answered. */
    private static Intent started(ActivityController<SplashActivity> splash) {
        // Polls up to 200 times, idling the main looper and sleeping 20 ms of real time on each
        // pass, so answers from other threads can arrive. It stops early once an activity is
        // started or the splash finishes. It returns null when the splash finishes without
        // starting anything, as after a refusal. An interrupt is rethrown unchecked.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        for (int i = 0; i < 200 && next == null && !splash.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        return next;
    }

    /** Answers the consent screen the splash opened and returns what the splash starts then. */
    public static Intent answerConsent(ActivityController<SplashActivity> splash, Intent consent, int buttonId) {
        // The consent screen is built from the intent the splash started and answered with the
        // given button. It must finish before the splash's next step is collected.
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class, consent).setup().get();
        statement.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(statement.isFinishing());
        return started(splash);
    }

    @Test
    public void firstRunAsksConsentThenShowsHomeWithFiveTabs() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // On a first run, the splash's first started activity is the consent screen.
        Intent consent = launch(splash);
        assertEquals(StatementActivity.class.getName(), consent.getComponent().getClassName());

        // Accepting the consent leads to HomeActivity and finishes the splash.
        Intent home = answerConsent(splash, consent, R.id.m_sure_tv);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // initSdks ran: the shared config is registered.
        assertNotNull(ConfigManager.getInstance().getConfig());

        // The tab bar is found as the parent of the home tab, and it holds five tabs. The home tab
        // is selected and HomeFragmentV2 is visible in home_container_fl.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ViewGroup tabBar = (ViewGroup) homeActivity.findViewById(R.id.tab_home_tv).getParent();
        assertEquals(5, tabBar.getChildCount());
        assertTrue(homeActivity.findViewById(R.id.tab_home_tv).isSelected());
        Fragment shown = homeActivity.getSupportFragmentManager().findFragmentById(R.id.home_container_fl);
        assertTrue(shown instanceof HomeFragmentV2);
        assertTrue(shown.isVisible());
    }

    @Test
    public void laterRunGoesStraightHome() {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class);
        // Consent accepted on the first run is remembered, so the next splash goes straight home.
        answerConsent(first, launch(first), R.id.m_sure_tv);

        Intent next = launch(Robolectric.buildActivity(SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusalClosesTheAppAndAsksAgainNextRun() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // Refusing starts nothing, so started returns null and the splash finishes. The refusal is
        // not remembered, so the next launch shows the consent screen again.
        Intent afterRefusal = answerConsent(splash, launch(splash), R.id.m_cancle_tv);
        assertNull(afterRefusal);
        assertTrue(splash.get().isFinishing());

        Intent next = launch(Robolectric.buildActivity(SplashActivity.class));
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void indexExtraSelectsTheTab() {
        Intent intent = new Intent().putExtra("index", 2);
        // setClassName gives the bare intent its component, so it can launch HomeActivity.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                intent.setClassName("com.my.app", HomeActivity.class.getName())).setup();
        assertTrue(currentTab(home.get()) instanceof AIVideoFragment);
        assertTrue(home.get().findViewById(R.id.tab_video_tv).isSelected());

        // Started again while it runs (as the home tab's banner does), it switches in place.
        home.newIntent(new Intent().putExtra("index", 4));
        assertTrue(currentTab(home.get()) instanceof MineFragment);
        assertTrue(home.get().findViewById(R.id.tab_mine_tv).isSelected());
    }

    /**
     * Returns the first visible fragment, or null if none is visible.
     */
    private static Fragment currentTab(HomeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
