/*
 * Shows the user's works on two pages, video and then image, with a title indicator bar above
 * them, and opens on the page named in the launching intent. initViews registers with RxBus, sets
 * up the immersive title bar, and then builds the pages in setupTabs. Only after that does it call
 * handleIntent, because handleIntent checks the requested index against tabTitles. The static
 * start methods write the "tabIndex" extra and, in one case, a "refreshIndex" extra. When an
 * existing instance is reused, onNewIntent stores the new intent and runs handleIntent again.
 */
package com.my.xze.xzui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.binding.AllWorkBinding;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.xzui.fragment.PhotoWorkFragmentV2;
import com.my.xze.xzui.fragment.VideoWorkFragment;

import java.util.ArrayList;
import java.util.List;

public class AllWorkActivity extends BaseVBActivity<AllWorkBinding> {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Both fragments are created with the activity, and their order in the fragments list defines
     * the index contract: 0 is video and 1 is image.
     */
    private VideoWorkFragment videoFragment = new VideoWorkFragment();
    private PhotoWorkFragmentV2 photoFragment = new PhotoWorkFragmentV2();
    PagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();

    private void setupTabs() {
        // 添加标签页
        tabTitles.add("视频");
        tabTitles.add("图片");
        
        // 视频tab
        fragments.add(videoFragment);
        // 图片tab
        fragments.add(photoFragment);
        
        // 设置ViewPager
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.setFragments(fragments);
        getBinding().viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (2), so neither fragment is torn down when the user
        // switches pages.
        getBinding().viewPager.setOffscreenPageLimit(fragments.size());
        
        // 设置标题导航器
        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);
        TitleAdapter titleAdapter = new TitleNavigatorAdapter();
        titleAdapter.setViewPager(getBinding().viewPager);
        titleAdapter.setTitles(tabTitles);
        commonNavigator.setAdapter(titleAdapter);
        getBinding().magicIndicator.setNavigator(commonNavigator);
        
        // 关联标题导航器和ViewPager
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(getBinding().magicIndicator, getBinding().viewPager);

        // 默认选择第一个标签页
        getBinding().magicIndicator.onPageSelected(0);
        // This selects page 0 as a baseline; handleIntent runs right afterwards in initViews and
        // may move both the indicator and the pager to another index.
        getBinding().viewPager.setCurrentItem(0);
    }

    /**
     * 启动 AllWorkActivity 并指定要显示的标签页
     * @param context 上下文
     * @param tabIndex 标签页索引（0: 视频，1: 图片）
     */
    public static void startWithTabClearTop(Context context, int tabIndex) {
        Intent intent = new Intent(context, AllWorkActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        // 添加这两个标志，确保如果Activity已存在则将其提到前台并清除顶部的Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    /**
     * 启动 AllWorkActivity 并指定要显示的标签页
     * @param context 上下文
     * @param tabIndex 标签页索引（0: 视频，1: 图片）
     */
    public static void startWithTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, AllWorkActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }
    
    /**
     * 处理传入的Intent，切换到指定的标签页
     */
    private void handleIntent() {
        if (getIntent() == null) return;
        
        Intent intent = getIntent();
        // A missing extra falls back to 0. This is the case for startDefault, which sets no
        // extras.
        int tabIndex = intent.getIntExtra("tabIndex", 0);
        
        // 确保tabIndex在有效范围内
        if (tabIndex < 0 || tabIndex >= tabTitles.size()) {
            // Out-of-range values fall back to the video page. For example, with two titles a
            // tabIndex of 5 or -1 both become 0.
            tabIndex = 0;
        }
        
        // 切换到指定的标签页
        getBinding().magicIndicator.onPageSelected(tabIndex);
        getBinding().viewPager.setCurrentItem(tabIndex);

        // 检查是否需要触发刷新
        int refreshIndex = getIntent().getIntExtra("refreshIndex", -1);
        // -1 is the sentinel for "no refresh requested"; only startWithTabAndRefresh writes this
        // extra.
        if (refreshIndex != -1) {
            // 如果需要刷新则延迟一下再刷新，确保fragment已经准备好
            if (tabIndex == 0) { // 视频tab的刷新
                postDelayed(() -> {
                    RefreshEvent refreshEvent = new RefreshEvent("REFRESH_WORK_LIST");
                    refreshEvent.setIndex(refreshIndex);
                    // The event carries the requested refreshIndex and is posted under the
                    // "refresh" tag to whatever subscribers RxBus holds.
                    RxBus.get().post("refresh", refreshEvent);
                }, 300);
            }
        }
    }
    
    public static void startDefault(Context context) {
        Intent intent = new Intent(context, AllWorkActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动 AllWorkActivity 并指定要显示的标签页，同时刷新特定项目
     *
     * @param context    上下文
     * @param tabIndex   标签页索引（0: 视频，1: 图片）
     * @param refreshIndex 需要刷新的项目索引
     */
    public static void startWithTabAndRefresh(Context context, int tabIndex, int refreshIndex) {
        Intent intent = new Intent(context, AllWorkActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("refreshIndex", refreshIndex);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
        // The activity is finished before the click is reported to the tracking helper.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void initViews() {
        RxBus.get().register(this);
        // 设置沉浸式标题栏
        ImmersionBar
                .with(this)
                .titleBar(getBinding().titleBar)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(16)
                .init();
        
        // 设置标签页
        setupTabs();
        
        // 处理传入的意图，可能包含要切换到的标签页索引
        handleIntent();
        
        // 设置返回按钮点击事件
        getBinding().backButton.setOnClickListener(this::onBackClick);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新Intent并重新处理
        setIntent(intent);
        handleIntent();
    }
}
