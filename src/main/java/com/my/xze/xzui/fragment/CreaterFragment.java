/*
 * Builds a tabbed screen with one SortFragment per fixed category, held in a ViewPager whose
 * titles feed a sliding tab bar, plus a search field that opens the search activity. Each time the
 * view is created, setupViews rebuilds the three parallel lists and then builds the adapter and
 * the tabs from them.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.ui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreaterFragment extends BaseFragment {
    private SlidingTabLayout tabLayout;
    private EditText searchEditText;
    private ViewPager viewPager;

    /**
     * fragments, tabBeans and tabTitles stay index-aligned: entry i of each belongs to the same
     * tab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    List<TextBean> tabBeans = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();


    private LinearLayout contentLayout;

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        searchEditText = view.findViewById(R.id.search_et);
        contentLayout = view.findViewById(R.id.content_ll);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout params are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_creater, null);
        initViews(rootView);
        RxBus.get().register(this);
        setupViews(rootView);
        return rootView;
    }

    private void onSearchClick(View v) {

        startActivity(new Intent(requireActivity(), AggregateSearchActivity.class));
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tab order is not id order; for example, the third tab gets id 1, and that id is what
     * SortFragment.newInstance receives.
     */
    private void initTabData(){
        tabBeans.add(new TextBean(0, "全部"));
        tabBeans.add(new TextBean(99, "收藏"));
        tabBeans.add(new TextBean(1, "热门"));
        tabBeans.add(new TextBean(2, "媒体写作"));
        tabBeans.add(new TextBean(3, "短视频"));
        tabBeans.add(new TextBean(4, "教育"));
        tabBeans.add(new TextBean(5, "电商"));
        tabBeans.add(new TextBean(7, "网站"));
    }

    private void setupViews(View rootView) {
        applyImmersionBarSimple(rootView.findViewById(R.id.home_tool_bar), true, false);
        // These lists are fields that outlive the view, so without clearing them a second
        // onCreateView would append all eight tabs again.
        tabBeans.clear();
        tabTitles.clear();
        fragments.clear();
        initTabData();
        for (TextBean tb:tabBeans){
            tabTitles.add(tb.title);
            fragments.add(SortFragment.newInstance(tb.id));
        }

        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count, 8 here, keeps every page alive while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles.toArray(new String[0]));

        // Tapping the field opens the search screen and records the click.
        searchEditText.setOnClickListener(v -> onSearchClick(v));

    }
}
