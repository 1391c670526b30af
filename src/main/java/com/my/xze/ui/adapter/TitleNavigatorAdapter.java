/*
 * Builds the tab titles for a pager indicator, one inflated title view per index and no indicator
 * line. Title views are cached by index in titleViews so setCurrentIndex can deselect the previous
 * title and select the new one. Tapping a title switches the inherited mViewPager, updates
 * currentIndex and notifies the listener; pager-driven changes toggle the same views through the
 * title's change listener.
 */
package com.my.xze.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TitleNavigatorAdapter extends TitleAdapter {

    private OnTitleClickListener listener;
    private ViewPager viewPager;
    /**
     * Starts at 0, the first tab.
     */
    private int currentIndex = 0;

    public interface OnTitleClickListener {
        public void onTitleClick(int position);
    }

    /**
     * Indexed by tab position and filled as getTitleView is called; slots stay null until their
     * view is created.
     */
    private List<CommonPagerTitleView> titleViews = new ArrayList<>();

    private void setTitleSelected(CommonPagerTitleView titleView, boolean b) {
        final TextView textView = (TextView) titleView.findViewById(R.id.indicator_text);
        final View background = titleView.findViewById(R.id.llBg);
        textView.setSelected(b);
        background.setSelected(b);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Keeps a local reference as well as passing it to the superclass; the click handler uses the
     * inherited mViewPager.
     */
    @Override
    public void setViewPager(ViewPager viewPager){
        super.setViewPager(viewPager);
        this.viewPager = viewPager;
    }

    /**
     * Out-of-range values skip the view updates but are still stored, e.g. with three titles
     * setCurrentIndex(5) deselects the old title and records 5, and the next call then has nothing
     * to deselect.
     */
    public void setCurrentIndex(int currentIndex) {
        if (this.currentIndex >= 0 && this.currentIndex < titleViews.size()) {
            CommonPagerTitleView titleView = titleViews.get(this.currentIndex);
            if (titleView != null) {
                setTitleSelected(titleView, false);
            }
        }
        this.currentIndex = currentIndex;
        if (currentIndex >= 0 && currentIndex < titleViews.size()) {
            CommonPagerTitleView titleView = titleViews.get(currentIndex);
            if (titleView != null) {
                setTitleSelected(titleView, true);
            }
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means no indicator is drawn under the titles.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(context);
        titleView.setContentView(R.layout.layout_draw_case_indicator);
        final TextView textView = (TextView) titleView.findViewById(R.id.indicator_text);
        final View background = titleView.findViewById(R.id.llBg);
        // Pads with nulls so set(index) works when indices arrive out of order, e.g. index 2 first
        // gives [null, null, view].
        while (titleViews.size() <= index) {
            titleViews.add(null);
        }
        titleViews.set(index, titleView);

        // Selection from swiping the pager changes the same text and background states as
        // setTitleSelected, but does not update currentIndex.
        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int i, int i1) {
                textView.setSelected(true);
                background.setSelected(true);
            }

            @Override
            public void onDeselected(int i, int i1) {
                textView.setSelected(false);
                background.setSelected(false);
            }

            @Override
            public void onLeave(int i, int i1, float v, boolean b) {
            }

            @Override
            public void onEnter(int i, int i1, float v, boolean b) {
            }

        });


        // The pager is switched first, then the cached views and currentIndex, then the listener
        // is told which index was clicked.
        titleView.setOnClickListener((v) -> {
            if (mViewPager != null){
                mViewPager.setCurrentItem(index);
            }
            setCurrentIndex(index);
            if (listener != null) {
                listener.onTitleClick(index);
            }
            GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
        });
        // The title text comes from the superclass list at the same index.
        textView.setText(titles.get(index));
        return titleView;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.listener = onTitleClickListener;
    }
}
