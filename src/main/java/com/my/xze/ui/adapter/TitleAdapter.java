/*
 * Keeps the list of titles and the pager that subclasses use to build and switch tabs. getCount
 * follows the title list, so changes made through setTitles or reset reach the navigator by
 * notifyDataSetChanged.
 */
package com.my.xze.ui.adapter;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tab-title adapters for MagicIndicator's CommonNavigator: one title per page of the
 * pager the titles switch. Subclasses build the title views and read the pager from viewPager or
 * mViewPager, which always hold the same pager.
 */
public abstract class TitleAdapter extends CommonNavigatorAdapter {

    /**
     * Starts empty, so the navigator shows no tabs until setTitles. getTitles hands out this same
     * list, and edits made to it show only after a notify.
     */
    protected List<String> titles = new ArrayList<>();

    protected ViewPager viewPager;

    protected ViewPager mViewPager;

    @Override
    public int getCount() {
        return titles.size();
    }

    public List<String> getTitles() {
        return titles;
    }

    /** Keeps the given list itself (not a copy) and has the navigator rebuild its titles. */
    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Both fields are set together, so a subclass gets the same pager whichever name it reads.
        this.mViewPager = viewPager;
    }

    /**
     * Another name for setViewPager.
     */
    public void bindViewPager(ViewPager viewPager) {
        setViewPager(viewPager);
    }

    /** Drops the titles, leaving the caller's list as it was. */
    public void reset() {
        titles = new ArrayList<>();
        notifyDataSetChanged();
    }
}
