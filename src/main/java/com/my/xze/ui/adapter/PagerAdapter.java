/*
 * Serves a ViewPager from a held list of fragments, with page count and pages read straight from
 * that list and every page title blank. The list can be read or replaced through its accessors;
 * the pager needs notifyDataSetChanged to pick up a new count.
 */
package com.my.xze.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> mFragments = new ArrayList<>();
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are empty, so any tab strip bound to this pager gets no text from it.
        return "";
    }

    public ArrayList<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> mFragments) {
        // Keeps the caller's list itself, so later edits to it change the pages directly.
        this.mFragments = mFragments;
    }
}
