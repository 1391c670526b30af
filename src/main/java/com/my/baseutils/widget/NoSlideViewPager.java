/*
 * Overrides both of ViewPager's touch hooks to refuse every event, so none of its drag-to-page
 * logic runs, while setCurrentItem still changes pages from code.
 */
package com.my.baseutils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user can't swipe: pages change only through setCurrentItem (tabs), and
 * touches go to the page's own views.
 */
public class NoSlideViewPager extends ViewPager {

    public NoSlideViewPager(Context context) {
        super(context);
    }

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // By never intercepting, the pager lets every touch reach the child views of the page.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // By not consuming the event, the pager's own drag and fling handling never runs.
        return false;
    }
}
