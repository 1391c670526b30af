/*
 * Builds a three-page tab screen that keeps a title indicator and a non-swiping pager in step, and
 * lets other screens switch the tab through the RxBus "refresh" tag. onCreateView inflates the
 * layout and registers with the bus, then bindViews finds the two views and hands off to
 * setupPager to fill them. onRefresh later moves the indicator and the pager together. A flag
 * tracks registration so that whichever of onDestroyView or onDestroy runs first is the one that
 * unregisters.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.NoSlideViewPager;
import com.my.app.R;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Three-tab screen (AI chat, office, and the older home page HomeFragment as 创作). Another screen
 * can switch its tab with a "refresh" RxBus event of type "protectionMinors".
 */
public class AIWriteFragment extends BaseFragment {
    MagicIndicator indicator;
    NoSlideViewPager viewPager;
    PagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();                 //标题列表
    /**
     * Start tab for both indicator and pager. It is only read in the code shown, so the screen
     * opens on page 0, the AI chat tab.
     */
    private int initialIndex = 0;
    /**
     * Set on register and cleared on unregister, so the second teardown callback skips the
     * unregister call.
     */
    private boolean registered = false;

    /**
     * Titles and fragments are added in the same order, so title i labels page i. The offscreen
     * limit equals the page count (3), so all pages stay alive when switching. The indicator is
     * set to the start tab before the pager moves, so both show initialIndex.
     */
    private void setupPager() {
        titles.clear();
        fragments.clear();
        titles.add("AI对话");
        titles.add("办公");
        titles.add("创作");
        fragments.add(new PrivateAssistantFragment());
        fragments.add(new WorkFragment());
        fragments.add(new HomeFragment());
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), 1);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        MyCommonNavigator commonNavigator = new MyCommonNavigator(requireActivity());
        commonNavigator.setSkimOver(true);
        TitleAdapter titleAdapter = new TitleNavigatorAdapter();
        titleAdapter.setViewPager(viewPager);
        titleAdapter.setTitles(titles);
        commonNavigator.setAdapter(titleAdapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // The indicator is told about the page directly because the first page may already be
        // selected with no page-change callback to pass on.
        indicator.onPageSelected(initialIndex);
        viewPager.setCurrentItem(initialIndex);
    }
    private void bindViews(View view) {
        indicator = view.findViewById(R.id.m_magic_indicator);
        viewPager = view.findViewById(R.id.m_view_pager);
        setupPager();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_write, null);
        // Registration happens before the views are bound, so views are found before any event can
        // arrive on the main thread after this method returns.
        RxBus.get().register(this);
        registered = true;
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView normally runs before onDestroy, so the unregister usually happens here in
        // onDestroyView, and this branch is skipped.
        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }
    }
    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only the "protectionMinors" type moves the tabs. Other types on the shared "refresh" tag
        // are ignored here.
        if (event.type.equals("protectionMinors")) {
            // The index is used as sent, in the same order as setupPager: 0 is AI chat, 1 is
            // office, 2 is the creation page.
            int index = event.index;
            // Same order as setupPager: the indicator first, then the pager. For example, index 2
            // highlights the third title and shows HomeFragment.
            indicator.onPageSelected(index);
            viewPager.setCurrentItem(index);
        }
    }
}
