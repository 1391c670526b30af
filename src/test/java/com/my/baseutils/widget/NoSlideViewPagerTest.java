/*
 * Checks that NoSlideViewPager ignores a horizontal swipe, so page 0 stays unscrolled and no event
 * is handled. It also checks that setCurrentItem still changes the page.
 */
package com.my.baseutils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoSlideViewPagerTest {

    @Test
    public void aSwipeLeavesThePageAndTabsStillSwitchIt() {
        NoSlideViewPager pager = new NoSlideViewPager(RuntimeEnvironment.getApplication());
        // A two-page adapter whose pages are empty views. Each page is added to the pager on
        // instantiate and removed on destroy, and the page view itself serves as the key object.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A 400 by 400 layout gives the pages a width, so the 330 px swipe below spans most of one
        // page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);

        long t = SystemClock.uptimeMillis();
        boolean handled = false;
        // One gesture from x=350 to x=20 at y=200. The first point is ACTION_DOWN, the last
        // ACTION_UP and the ones between ACTION_MOVE, spaced 10 ms apart from a shared down time.
        float[] xs = {350, 300, 200, 100, 20};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10L, action, xs[i], 200, 0);
            // The results are OR-ed, so handled stays false only if no event of the gesture was
            // consumed.
            handled |= pager.dispatchTouchEvent(e);
            e.recycle();
        }
        assertFalse(handled);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());

        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }
}
