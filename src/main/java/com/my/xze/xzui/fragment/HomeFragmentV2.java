/*
 * Builds the home screen: a function grid, a banner, hot items and hot menu entries that each open
 * a screen and log an analytics event, plus a category pager whose hand-built tabs follow the
 * current page. onCreateView binds the views, registers with RxBus and then calls setupContent,
 * which fills the grid, creates one SortFragment per category name and builds the tabs. Tab clicks
 * move the pager, and the pager's page-change listener repaints the tabs, so both paths end in
 * updateTabSelection. A "refresh" bus event of type "to_create" can also switch the page, and the
 * bus registration is removed in onDestroy.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.config.PromptManager;
import com.my.app.R;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.app.AppConfig2;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.draw.PortraitAndIDCardsActivity;
import com.my.xze.xzui.activity.home.AIContinueActivity;
import com.my.xze.xzui.activity.home.AICreateActivity;
import com.my.xze.xzui.activity.home.ExtractCopyActivity;
import com.my.xze.xzui.activity.home.OriginalActivity;
import com.my.xze.xzui.activity.home.RemoveWatermarkActivity;
import com.my.xze.xzui.activity.teleprompter.ui.TeleprompterHomeLauncherKt;
import com.my.xze.xzui.activity.video.PhotoDanceLauncher;
import com.my.xze.xzui.activity.video.GalleryFilmActivity2;
import com.my.xze.xzui.activity.video.ImageToVideoLauncherKt;
import com.my.xze.xzui.activity.video.VideoRemoveSubtitlesActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.FunctionMenuAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragmentV2 extends BaseFragment {

    // 视图组件

    private LinearLayout slideTabLayout;
    private ViewPager viewPager;
    /**
     * Its data comes from getMenuItems, so grid position p maps to the p-th TextBean built there.
     */
    FunctionMenuAdapter menuAdapter;
    private GridViewForScrollView functionGrid;
    private ImageView bannerImage;
    private View hotItem1, hotItem2, hotItem3;
    private View menuItem1, menuItem2, menuItem3, menuItem4;

    // 存储TextView引用用于tab切换
    private final List<TextView> tabTextViews = new ArrayList<>();

    // 其他组件
    PagerAdapter pagerAdapter;
    /**
     * The length of this array sets how many SortFragment pages and how many tabs are created, and
     * index i names page i.
     */
    String[] categoryNames = {"全部", "媒体创作", "文本功能", "短视频", "教育", "电商","网站"};
    /**
     * Holds one SortFragment per category, in category order. setupContent clears it first, so
     * recreating the view does not append duplicate pages.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    // ==================== 生命周期方法 ====================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_v2, null);

        // Views must be bound before setupContent and before any bus event reaches onRefresh,
        // because both use viewPager.
        bindViews(view);
        RxBus.get().register(this);

        setupContent();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so onRefresh is not called after the
        // fragment is destroyed.
        RxBus.get().unregister(this);
    }

    // ==================== 初始化方法 ====================

    /**
     * 绑定视图组件
     */
    private void bindViews(View root) {
        // Looks up every view the other methods use. All eight clickable views share
        // onViewClicked, which tells them apart by view id.
        functionGrid = root.findViewById(R.id.home_function_gv);
        slideTabLayout = root.findViewById(R.id.m_slide_tab);
        viewPager = root.findViewById(R.id.viewpager);

        // 顶部横幅
        bannerImage = root.findViewById(R.id.iv_banner);

        // 热门功能图片
        hotItem1 = root.findViewById(R.id.ivHot1);
        hotItem2 = root.findViewById(R.id.ivHot2);
        hotItem3 = root.findViewById(R.id.ivHot3);

        // 热门功能菜单
        menuItem1 = root.findViewById(R.id.tvMenu1);
        menuItem2 = root.findViewById(R.id.tvMenu2);
        menuItem3 = root.findViewById(R.id.tvMenu3);
        menuItem4 = root.findViewById(R.id.tvMenu4);

        // 设置点击监听器
        hotItem1.setOnClickListener(this::onViewClicked);
        hotItem2.setOnClickListener(this::onViewClicked);
        hotItem3.setOnClickListener(this::onViewClicked);
        menuItem1.setOnClickListener(this::onViewClicked);
        menuItem2.setOnClickListener(this::onViewClicked);
        menuItem3.setOnClickListener(this::onViewClicked);
        menuItem4.setOnClickListener(this::onViewClicked);
        bannerImage.setOnClickListener(this::onViewClicked);
    }

    /**
     * 设置内容和数据
     */
    private void setupContent() {
        // 设置功能网格
        menuAdapter = new FunctionMenuAdapter(getActivity());
        menuAdapter.setData(getMenuItems());
        functionGrid.setAdapter(menuAdapter);
        // 16dp becomes, for example, 48px at density 3.0.
        functionGrid.setVerticalSpacing(dpToPx(16));

        functionGrid.setOnItemClickListener((parent, view, position, id) ->{
            onFunctionItemClick( parent,  view,  position,  id);
        });
        // Grid taps pass through onFunctionItemClick to onMenuItemClick, which routes by the
        // clicked TextBean's id.
        menuAdapter.notifyDataSetChanged();

        fragments.clear();
        // 设置分类标签和ViewPager
        for (int i = 0; i < categoryNames.length; i++) {
            // Each page receives its category index, from 0 up to categoryNames.length - 1.
            fragments.add(SortFragment.newInstance(i));
        }
        // 设置ViewPager
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);
        // This runs before the page-change listener is added, so it fires no onPageSelected.
        // buildTabs' own updateTabSelection(0) is what highlights the first tab.
        viewPager.setCurrentItem(0);
        // 设置标签点击事件
        buildTabs();
        // 设置滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both end here, so the highlight always follows the page
                // the pager actually shows.
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds the tab strip from categoryNames. Each tab is a FrameLayout holding a hidden
     * indicator bar under a centred label, and each click moves the pager to that tab's index.
     */
    private void buildTabs() {
        // 完全清除所有内容
        slideTabLayout.removeAllViews();
        // tabTextViews must stay index-aligned with slideTabLayout's children, because
        // updateTabSelection reads both by the same index.
        tabTextViews.clear();

        for (int i = 0; i < categoryNames.length; i++) {
            // 创建一个容器 FrameLayout
            FrameLayout tabContainer = new FrameLayout(getActivity());
            // 50dp tall; for example, 138px at density 2.75 (50 × 2.75 + 0.5 = 138).
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,  // 宽度填满
                    dpToPx(50)      // 高度50dp
            );
            tabContainer.setLayoutParams(containerParams);
            // 创建蓝色条
            View blueIndicator = new View(getActivity());
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                    dpToPx(3),  // 宽度3dp
                    dpToPx(16) // 高度16dp
            );
            // 设置位置：右边，垂直居中
            indicatorParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // A 3dp × 16dp bar on the end edge, centred vertically; it starts GONE and is shown
            // only for the selected tab.
            blueIndicator.setLayoutParams(indicatorParams);

            GradientDrawable blueDrawable = new GradientDrawable();
            blueDrawable.setColor(Color.parseColor("#5182FF"));
            blueDrawable.setCornerRadius(dpToPx(2));
            blueIndicator.setBackground(blueDrawable);
            blueIndicator.setVisibility(View.GONE);

            // 创建文本
            TextView textView = new TextView(getActivity());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            textView.setLayoutParams(textParams);
            textView.setText(categoryNames[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setSingleLine(true);

            // 按顺序添加
            tabContainer.addView(blueIndicator);
            // The FrameLayout draws its children in the order they are added, so the label is
            // drawn on top of the indicator.
            tabContainer.addView(textView);

            final int position = i;
            // position is a final copy of i so each lambda keeps its own index.
            tabContainer.setOnClickListener((v) ->{
                selectTab(position, v);
            });

            slideTabLayout.addView(tabContainer);
            tabTextViews.add(textView);
            // The tag stores the indicator so updateTabSelection can find it without a second
            // list.
            tabContainer.setTag(blueIndicator);

        }
        // Highlights the first tab to match the pager's start page.
        updateTabSelection(0);
    }


    /**
     * 更新标签选中状态
     */
    private void updateTabSelection(int position) {
        // Any index outside 0..childCount-1 leaves every tab unselected. The cast and the tag read
        // depend on buildTabs being the only code that adds children.
        for (int i = 0; i < slideTabLayout.getChildCount(); i++) {
            FrameLayout container = (FrameLayout) slideTabLayout.getChildAt(i);
            TextView textView = tabTextViews.get(i);
            View blueIndicator = (View) container.getTag();

            if (i == position) {
                textView.setTextColor(Color.parseColor("#4B85FF"));
                textView.setTypeface(null, Typeface.BOLD);
                blueIndicator.setVisibility(View.VISIBLE);

            } else {
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTypeface(null, Typeface.NORMAL);
                blueIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * dp转px工具方法
     */
    private int dpToPx(float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取菜单项数据
     */
    private List<TextBean> getMenuItems() {
        // Builds a new list on every call. Each id matches a case in onMenuItemClick, and the list
        // order is the grid order.
        List<TextBean> items = new ArrayList<>();
        items.add(new TextBean(0, "消除水印", "消除水印", R.mipmap.ic_home_menu2_xcsy));
        items.add(new TextBean(1, "智能重写", "上传图片一键改写", R.mipmap.ic_home_menu2_zncx));
        items.add(new TextBean(2, "续写文章", "上传文章一键续写", R.mipmap.ic_home_menu2_xxwz));
        items.add(new TextBean(3, "提词器", "视频录制提问", R.mipmap.ic_home_menu2_tcq));
        items.add(new TextBean(4, "写真馆", "居家拍创意写真", R.mipmap.ic_home_menu2_xzg));
        items.add(new TextBean(5, "短剧脚本", "一键获取视频脚本", R.mipmap.ic_home_menu2_djjb));
        return items;
    }

    // ==================== 事件处理方法 ====================

    /**
     * 标签选择事件
     */
    private void selectTab(int position, View view) {
        // Scrolls smoothly; the selection highlight is updated by onPageSelected, not here.
        viewPager.setCurrentItem(position, true);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 横幅、热门功能和菜单点击事件
     */
    private void onViewClicked(View view) {
        Intent intent = new Intent();
        // Banner and hot-item-1 both open HomeActivity and differ only in the "index" extra (2 and
        // 1). Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.iv_banner:
                intent.setClass(requireActivity(), HomeActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "AI视频");
                break;

            case R.id.ivHot1:
                intent.setClass(requireActivity(), HomeActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "图片创意玩法");
                break;

            case R.id.ivHot2:
                intent.setClass(requireActivity(), AICreateActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "智能写作");
                break;

            case R.id.ivHot3:
                // Passes an empty string to the launcher instead of building an Intent; the unused
                // intent is discarded.
                ImageToVideoLauncherKt.startImageToVideoActivity(requireActivity(), "");
                UmengUtil.exportEvent("首页", "图生视频");
                break;

            case R.id.tvMenu1:
                intent.setClass(requireActivity(), GalleryFilmActivity2.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "图文成片");
                break;

            case R.id.tvMenu2:
                intent.setClass(requireActivity(), ExtractCopyActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "文案提取");
                break;

            case R.id.tvMenu3:
                intent.setClass(requireActivity(), VideoRemoveSubtitlesActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "视频去字幕");
                break;

            case R.id.tvMenu4:
                // Also uses a launcher helper and passes two empty strings.
                PhotoDanceLauncher.startPhotoDanceActivity(requireActivity(),"","");
                UmengUtil.exportEvent("首页", "照片跳舞");
                break;
        }
    }

    /**
     * 功能网格项点击事件
     */
    private void onFunctionItemClick(AdapterView<?> parent, View view, int position, long id) {
        onMenuItemClick(position);
        // The screen is opened before the click is passed to the tracking helper.
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * 菜单项点击事件
     */
    public void onMenuItemClick(int position) {

        Intent intent = new Intent();
        // Rebuilds the menu list and dispatches on the bean's id rather than on position, so
        // reordering getMenuItems keeps each entry tied to its own screen.
        TextBean baen = getMenuItems().get(position);
        switch (baen.id) {
            case 0:
                intent.setClass(requireActivity(), RemoveWatermarkActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "消除水印");
                break;
            case 1:
                intent.setClass(requireActivity(), OriginalActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "智能重写");
                break;
            case 2:
                intent.setClass(requireActivity(), AIContinueActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "续写文章");
                break;
            case 3:
                TeleprompterHomeLauncherKt.startTeleprompterHomeActivity(requireActivity());
                UmengUtil.exportEvent("首页", "提词器");
                break;
            case 4:
                intent.setClass(requireActivity(), PortraitAndIDCardsActivity.class);
                intent.putExtra("TYPE", AppConfig2.PORTRAIT_TYPE);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "写真馆");
                break;
            case 5: {
                // The analytics event below is logged even when startCreaterActivity returns early
                // without opening a screen.
                startCreaterActivity(intent, "318");
                UmengUtil.exportEvent("首页", "短剧脚本");

            }
        }
    }





    /**
     * Looks up a SortInfo by typeId in PromptManager and opens CreaterActivity with its title,
     * prompt id, creators and, if present, examples. If the lookup yields null, nothing is opened.
     */
    private void startCreaterActivity(Intent intent, String typeId) {
        SortInfo sortInfo = PromptManager.getInstance().getSortInfo(typeId);
        if (sortInfo == null) {
            return;
        }
        intent.setClass(getActivity(), CreaterActivity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        // The creators are cast to Serializable and added whether or not they are null. The
        // examples below are added only when non-null.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);

        List<ExampleBean> list = sortInfo.example;
        if (list != null)
            intent.putExtra("examples", (Serializable) list);

        startActivity(intent);
    }
    /**
     * Runs on the main thread for bus events tagged "refresh". Only type "to_create" acts: it
     * moves the pager to event.index, and onPageSelected then updates the tabs.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        if ("to_create".equals(event.type)) {
            viewPager.setCurrentItem(event.index);
        }
    }

}
