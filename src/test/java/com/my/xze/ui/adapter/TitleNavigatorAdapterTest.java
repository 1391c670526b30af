/*
 * Checks how TitleNavigatorAdapter works with a ViewPager. The pager helper builds a pager with
 * the given number of blank pages. The test attaches it, sets two titles and taps both title
 * views. It then expects the pager, the adapter's current index and the click listener all to end
 * on the second tab.
 */
package com.my.xze.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleNavigatorAdapterTest {

    /**
     * Builds a ViewPager whose adapter creates one blank View per page. isViewFromObject compares
     * identity because instantiateItem returns the page View itself, and setContentView attaches
     * the pager to the activity.
     */
    private static ViewPager pager(Activity activity, int pages) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        return pager;
    }

    /** The work and template screens hand the pager over with setViewPager; a tab tap turns it. */
    @Test
    public void tappingATitleSwitchesThePagerAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager viewPager = pager(activity, 2);
        TitleNavigatorAdapter adapter = new TitleNavigatorAdapter();
        int[] told = {-1};
        // told starts at -1 so an unfired listener shows up in the assertion, and the lambda keeps
        // only the last tapped position.
        adapter.setOnTitleClickListener(position -> told[0] = position);

        // The title views returned by getTitleView are cast to View so they can be clicked.
        adapter.setViewPager(viewPager);
        adapter.setTitles(List.of("视频", "图片"));
        ((View) adapter.getTitleView(activity, 0)).performClick();
        ((View) adapter.getTitleView(activity, 1)).performClick();

        // After tapping 0 and then 1, every observer reflects the last tap: the count is 2 from
        // the titles, the current item is 1 on both the pager and the adapter, and the listener
        // holds 1.
        assertEquals(2, adapter.getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(1, adapter.getCurrentIndex());
        assertEquals(1, told[0]);
    }
}
