/*
 * Hosts HomeFragment and CreaterFragment in a bare FragmentActivity with no backend and checks
 * that their taps start the expected activities. Each getNextStartedActivity call takes one intent
 * from the host's queue, so every assertion must come right after its own tap. Grid positions are
 * hard-coded, so reordering the grid's cells breaks these tests.
 */
package com.my.xze.xzui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.my.app.R;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.home.AIContinueActivity;
import com.my.xze.xzui.activity.home.AICreateActivity;
import com.my.xze.xzui.activity.movie.MoviePlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The writing home page's entries open the writing screens; a template opens with its form. */
    @Test
    public void entriesOpenTheWritingScreens() {
        // The fragments are placed in a plain FragmentActivity, so HomeActivity's own tab handling
        // plays no part here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so requireView works right away; the idle
        // then runs anything the fragment posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Each button's start is read before the next tap, so the queue holds exactly one intent
        // at a time.
        home.requireView().findViewById(R.id.m_create_ll).performClick();
        assertEquals(AICreateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        home.requireView().findViewById(R.id.m_rewrite_ll).performClick();
        assertEquals(com.my.xze.xzui.activity.home.OriginalActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        home.requireView().findViewById(R.id.m_writing_ll).performClick();
        assertEquals(com.my.xze.xzui.activity.AIDrawEntranceActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        GridView tools = home.requireView().findViewById(R.id.home_function_gv);
        // This grid has eight cells; positions 2, 3 and 7 are not exercised below.
        assertEquals(8, tools.getAdapter().getCount());
        // performItemClick is given a null view, so the grid's listener must choose its screen
        // from the position alone.
        tools.performItemClick(null, 0, 0);
        assertEquals(AIContinueActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tools.performItemClick(null, 1, 1);
        assertEquals(com.my.xze.xzui.activity.home.ExtractCopyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Position 4 is a template cell: instead of a screen of its own, it opens CreaterActivity
        // with the promptId "318" and title extras that select its form.
        tools.performItemClick(null, 4, 4);
        Intent script = shadowOf(host).getNextStartedActivity();
        assertEquals(CreaterActivity.class.getName(), script.getComponent().getClassName());
        assertEquals("318", script.getStringExtra("promptId"));
        assertEquals("短剧脚本", script.getStringExtra("title"));
        tools.performItemClick(null, 5, 5);
        assertEquals(MoviePlotActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tools.performItemClick(null, 6, 6);
        assertEquals(com.my.xze.xzui.activity.home.RemoveWatermarkActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tool page's search box opens the tool search, and its tabs page through the tools. */
    @Test
    public void toolPageSearchOpensTheToolSearch() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreaterFragment tools = new CreaterFragment();
        // No looper idle is needed here: after commitNow the view and its pager adapter already
        // exist.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        androidx.viewpager.widget.ViewPager pages = tools.requireView().findViewById(R.id.viewpager);
        // The tool page's pager holds eight category pages.
        assertEquals(8, pages.getAdapter().getCount());
        // The search box acts as a button: a click starts the search screen, and nothing is typed
        // here.
        tools.requireView().findViewById(R.id.search_et).performClick();
        assertEquals(com.my.xze.xzui.activity.AggregateSearchActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
