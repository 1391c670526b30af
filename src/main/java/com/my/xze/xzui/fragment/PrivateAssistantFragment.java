/*
 * Hosts six tabs in a ViewPager with a SlidingTabLayout, plus a search icon; the first tab is a
 * conversation page and the rest are SortFragment pages. onCreateView finds the views, registers
 * with RxBus and calls initViews. initViews builds one child fragment per title, sets up the
 * pager, and ties the tab strip and a page listener to it. The page listener shows the search icon
 * on every tab except the first, and tapping the icon opens AggregateSearchActivity.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.ui.adapter.PagerAdapter;

import java.util.ArrayList;

public class PrivateAssistantFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;

    private ImageView searchImage;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * titles and tabTypes are index-aligned and must keep the same length; each type is passed
     * unchanged to the fragment built for that tab.
     */
    String[] titles = {"对话", "收藏", "生活","求职", "娱乐", "学习"};
    int[] tabTypes = {0,99,1,2,3,4};

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_private_assistant, null);
        bindViews(rootView);
        RxBus.get().register(this);
        initViews(rootView);
        return rootView;
    }

    private void onSearchClick(View view) {

        startActivity(new Intent(requireActivity(), AggregateSearchActivity.class));


        // The click is reported to the tracking helper after the search screen is started.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);

    }

    private void bindViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.m_slide_tab);
        viewPager = rootView.findViewById(R.id.viewpager);
        searchImage=rootView.findViewById(R.id.search_iv);
        contentLayout = rootView.findViewById(R.id.content_ll);
    }

    private void initViews(View rootView) {
        applyImmersionBarSimple(rootView.findViewById(R.id.home_tool_bar), true, false);

        // The list is cleared first because it is a field and survives view recreation, so pages
        // would otherwise be added twice.
        fragments.clear();
        for(int i = 0; i < titles.length; i++){
            // Type 0 gets the conversation fragment, and every other type, 99 included, gets a
            // SortFragment.
            if(tabTypes[i] == 0){
                fragments.add(PrivateAssistantConversationFragment.newInstance(tabTypes[i]));
            }else{
                fragments.add(SortFragment.newInstance(tabTypes[i]));
            }

        }

        pagerAdapter=new PagerAdapter(getChildFragmentManager());


        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        // The listener is added after setCurrentItem(0), so the icon's state on the first page
        // comes from the layout, not from onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // search is hidden on the conversation tab
                if(position==0){
                    searchImage.setVisibility(View.GONE);
                }else{
                    searchImage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The titles array must have the same length as the pager's page count.
        tabLayout.setViewPager(viewPager, titles);

        searchImage.setOnClickListener(v -> onSearchClick(v));
    }

    PagerAdapter pagerAdapter;


}
