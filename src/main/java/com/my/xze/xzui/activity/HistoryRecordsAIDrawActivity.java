/*
 * Shows drawing records split into two tabs, each tab a HistoryRecordsAIDrawFragment built with
 * its own argument, inside a ViewPager with a MagicIndicator title bar. initView finds the views
 * and reads the starting tab from the intent. It then attaches the fragments and titles in
 * matching order, binds the indicator to the pager and selects the starting tab last.
 */
package com.my.xze.xzui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.xzui.fragment.HistoryRecordsAIDrawFragment;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HistoryRecordsAIDrawActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private View backView;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private PagerAdapter pagerAdapter;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Order must match the fragments list: the first title labels the fragment built with "1", the
     * second the fragment built with "4".
     */
    private String[] titles = {"文生图", "图生图"};

    /**
     * Read from the "key_index" extra, defaulting to 0. ViewPager clamps an index outside 0..1 to
     * the nearest tab, so 5 would show the second tab.
     */
    private int initialIndex = 0;
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
        }
    };

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {

        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

        }
    };

    private OnLoadMoreListener loadMoreCallback = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {

        }
    };

    private void onBackClick(View v){
        // Dispatch goes through onViewClicked, which finishes only for the back view's id, and the
        // click is reported for tracking afterwards.
        onViewClicked(v);
        GravityEngineAutoTrackHelper.trackViewOnClick(v);
    }
    private void initViews(View viewRoot) {
         // Views are looked up from the window's decor view, so the layout from getLayoutId must
         // already be in place when initView runs.
         rootLayout = viewRoot.findViewById(R.id.m_root_ll);
         viewPager = viewRoot.findViewById(R.id.viewPager);
         magicIndicator = viewRoot.findViewById(R.id.magic_indicator);
         backView = viewRoot.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onBackClick(v));
    }

    private void onViewClicked(View view) {
        int vId = view.getId();
        if (vId == R.id.m_back_iv) {
            finish();
        }
    }
    @Override
    protected void initView() {
        final View viewRoot = getWindow().getDecorView();
        initViews(viewRoot);
        initialIndex = getIntent().getIntExtra("key_index",0);
        setTitleBarText("绘画记录");
        applyImmersionBarOnView(rootLayout );
        // Fragment order fixes tab order: index 0 is built with "1" and index 1 with "4".
        fragments.add(HistoryRecordsAIDrawFragment.newInstance("1"));
        fragments.add(HistoryRecordsAIDrawFragment.newInstance("4"));

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        // 设置预加载的页面数量，避免Fragment重新创建
        viewPager.setOffscreenPageLimit(Math.min(fragments.size(), 2));

        // 设置ViewPager页面改变监听器
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The title adapter and ViewPagerHelper.bind both tie to the same viewPager, so the
        // indicator follows the pager's scrolling and selection.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        TitleAdapter adapter = new TitleNavigatorAdapter();
        adapter.bindViewPager(viewPager);
        adapter.setTitles(java.util.Arrays.asList(titles));
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The initial tab is selected only after the indicator is bound, so the indicator also
        // receives this selection.
        viewPager.setCurrentItem(initialIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records_ai_draw;
    }


}
