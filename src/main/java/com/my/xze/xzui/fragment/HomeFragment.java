/*
 * Builds the home screen: a banner picked by remote config and build channel, three entry layouts,
 * a grid of eight function items, and a row of tabs tied to a ViewPager of SortFragment pages.
 * onCreateView binds the views first, registers with RxBus, then lets setupContent attach adapters
 * and build the tabs; onDestroy releases the bus registration. Tabs and pages stay in step both
 * ways: a tab click moves the pager, and every page change restyles the tabs through selectTab. A
 * "refresh" event of type "to_create" also moves the pager. A grid click maps its position to an
 * item id, and the id picks the activity to start, sometimes with prompt data from PromptManager.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.config.PromptManager;
import com.my.xze.config.RemoteConfig;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawEntranceActivity;
import com.my.xze.xzui.activity.YearEndTopicActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.home.AIContinueActivity;
import com.my.xze.xzui.activity.home.AICreateActivity;
import com.my.xze.xzui.activity.home.ExtractCopyActivity;
import com.my.xze.xzui.activity.home.ImageTextActivity;
import com.my.xze.xzui.activity.home.MaterialTemplateActivity;
import com.my.xze.xzui.activity.home.OriginalActivity;
import com.my.xze.xzui.activity.home.RemoveWatermarkActivity;
import com.my.xze.xzui.activity.movie.MoviePlotActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.HomeFunctionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    //功能板块--start
    private GridViewForScrollView functionGrid;
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Lines up with tabLayout's children: entry i is the TextView inside the i-th tab container.
     * buildTabs fills it and selectTab reads it by the same index.
     */
    private List<TextView> tabTexts = new ArrayList<>();
    /**
     * Index last passed to selectTab.
     */
    private int selectedTab = 0;
    /**
     * The number of titles sets how many SortFragment pages and how many tab views are made, so
     * page i and tab i always match.
     */
    String[] tabTitles = new String[]{"全部", "媒体写作", "文本功能", "短视频", "教育", "电商", "网站"};
    HomeFunctionAdapter functionAdapter;
    private TextView tipText;
    //功能板块--end

    private ImageView bannerImage;
    private TextView createText;
    private TextView rewriteText;
    private View createLayout;
    private View rewriteLayout;
    private View writingLayout;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view, so the XML layout params of the root are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        bindViews(view);
        // bindViews must run before setupContent, because setupContent uses every view that
        // bindViews looks up.
        RxBus.get().register(this);
        setupContent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Events of any other type are ignored. setCurrentItem fires onPageSelected when the page
        // changes, so the tabs are restyled too. ViewPager clamps an index outside the page range
        // to the nearest valid page.
        if (event.type.equals("to_create")) {
            int index = event.index;
            viewPager.setCurrentItem(index);
        }
    }

    ////功能板块--start
    private void setupContent() {
        // The year-end flag wins over the channel check, and only this branch makes the banner
        // clickable.
        if (RemoteConfig.getInstance().isShowYearEnd()) {
            bannerImage.setImageResource(R.mipmap.icon_home_bg_year_end);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), YearEndTopicActivity.class));
                    UmengUtil.exportEvent("首页", "年终专题");
                    GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
                }
            });
        } else {
            // Only this channel value also renames the create and rewrite entries. Every other
            // channel keeps the text from the layout.
            if (AppConfig2.channel.equals("jlad")) {
                bannerImage.setImageResource(R.mipmap.icon_home_bg_3);
                createText.setText("智能写作");
                rewriteText.setText("智能二创");

            } else {
                bannerImage.setImageResource(R.mipmap.icon_home_bg_2);
            }
        }

        functionAdapter = new HomeFunctionAdapter(getActivity());
        functionAdapter.setData(getFunctionItems());
        functionGrid.setAdapter(functionAdapter);
        // The grid position reaches openFunction, which looks the item up by that index in a fresh
        // getFunctionItems list.
        functionGrid.setOnItemClickListener((parent, view, position, id) -> onFunctionItemClicked(parent, view, position, id));
        functionAdapter.notifyDataSetChanged();


        // 创建对应数量的 Fragment
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            SortFragment fragment = SortFragment.newInstance(i);
            fragments.add(fragment);
        }

        // 创建 PagerAdapter
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (seven), so every page stays alive once it is created
        // and switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The page-change listener is attached later, so this call does not restyle the tabs.
        // buildTabs does that with selectTab(0).
        viewPager.setCurrentItem(0);

        buildTabs();

        // 设置 ViewPager 滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 页面滑动时的回调
            }

            @Override
            public void onPageSelected(int position) {
                // 页面切换时的回调，更新 Tab 状态
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滚动状态改变时的回调
            }
        });

        // The tip is shown for one channel value only and hidden for every other.
        if (AppConfig2.channel.equals("oppo")) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * 选中指定位置的 Tab
     */
    private void selectTab(int position) {
        // Child i of tabLayout must be the FrameLayout built by buildTabs, and tabTexts must be in
        // the same order, or the casts and lookups below fail.
        selectedTab = position;

        // 更新所有 Tab 的状态
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            FrameLayout tabContainer = (FrameLayout) tabLayout.getChildAt(i);
            TextView tabText = tabTexts.get(i);
            // buildTabs stores the indicator view as the container's tag, so there is no need to
            // search the children.
            View indicator = (View) tabContainer.getTag();

            if (i == position) {
                // 选中状态
                tabText.setTextColor(Color.parseColor("#4B85FF"));
                tabText.setTypeface(null, Typeface.BOLD);
                tabContainer.setBackgroundColor(Color.WHITE);
                indicator.setVisibility(View.VISIBLE);
            } else {
                // 未选中状态
                tabText.setTextColor(Color.parseColor("#666666"));
                tabText.setTypeface(null, Typeface.NORMAL);
                tabContainer.setBackgroundColor(Color.parseColor("#F5F5F5"));
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将 dp 转换为 px
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 50dp at density
        // 2.75 is 137.5, plus 0.5 gives 138.
        return (int) (dp * density + 0.5f);
    }

    private void buildTabs() {
        // 清空现有的 Tab
        tabLayout.removeAllViews();
        tabTexts.clear();

        // 动态创建每个 Tab
        for (int i = 0; i < tabTitles.length; i++) {
            FrameLayout tabContainer = new FrameLayout(getActivity());
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(50)  // 设置固定高度为50dp
            );
            tabContainer.setLayoutParams(containerParams);

            // 创建左侧指示条
            View indicator = new View(getActivity());
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                    dpToPx(3),
                    dpToPx(16)
            );
            // A 3dp by 16dp bar at the leading edge, centered vertically. It stays hidden until
            // selectTab shows it.
            indicatorParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            indicatorParams.setMargins(0, 0, 0, 0);
            indicator.setLayoutParams(indicatorParams);
            indicator.setBackgroundColor(Color.parseColor("#4B85FF"));
            indicator.setVisibility(View.GONE);
            tabContainer.addView(indicator);

            // 创建居中的 TextView
            TextView tabText = new TextView(getActivity());
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            tabText.setLayoutParams(textParams);
            tabText.setText(tabTitles[i]);
            tabText.setGravity(Gravity.CENTER);
            tabText.setTextSize(14);
            tabText.setSingleLine(true);
            // The indicator is added first, so the full-size text view is drawn above it in the
            // FrameLayout.
            tabContainer.addView(tabText);

            // 设置点击事件
            final int position = i;
            tabContainer.setOnClickListener(v -> onTabClicked(position, v));

            // 添加到容器
            tabLayout.addView(tabContainer);
            tabTexts.add(tabText);
            // selectTab reads this tag back to show or hide the indicator.
            tabContainer.setTag(indicator);
        }

        // 默认选中第一个 Tab
        selectTab(0);
    }

    private void onTabClicked(int position, View view) {
        // This only moves the pager, with a smooth scroll. The page listener then calls selectTab,
        // so the tab styles change once the page is selected.
        viewPager.setCurrentItem(position, true);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns a new list on every call. Each item's id equals its index, so a grid position and
     * the id that openFunction switches on always agree.
     */
    private List<TextBean> getFunctionItems() {
        List<TextBean> result = new ArrayList<>();
        result.add(new TextBean(0, "续写文章", null, R.mipmap.icon_home_create_1));
        result.add(new TextBean(1, "文案提取", null, R.mipmap.icon_home_create_2));
        result.add(new TextBean(2, "图文创作", null, R.mipmap.icon_home_create_3));
        result.add(new TextBean(3, "自媒体写作", null, R.mipmap.icon_home_create_4));
        result.add(new TextBean(4, "短视频剧本", null, R.mipmap.icon_home_create_5));
        result.add(new TextBean(5, "影视剧情", null, R.mipmap.icon_home_create_6));
        result.add(new TextBean(6, "消除水印", null, R.mipmap.icon_home_create_7));
        result.add(new TextBean(7, "PPT模板", null, R.mipmap.icon_home_create_8));
        return result;
    }
    ////功能板块--end

    private void bindViews(View view) {

        //功能板块--start
        functionGrid = view.findViewById(R.id.home_function_gv);
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        tipText = view.findViewById(R.id.m_tip_tv);
        //功能板块--end


        bannerImage = view.findViewById(R.id.banner);
        createText  = view.findViewById(R.id.m_create_tv);
        rewriteText = view.findViewById(R.id.m_rewrite_tv);

        createLayout = view.findViewById(R.id.m_create_ll);
        rewriteLayout = view.findViewById(R.id.m_rewrite_ll);
        writingLayout = view.findViewById(R.id.m_writing_ll);

        // All three entries go through onViewClicked, which picks the activity by view id, and
        // each then reports the click to the tracker.
        createLayout.setOnClickListener(v -> onCreateLayoutClicked(v));
        rewriteLayout.setOnClickListener(v -> onRewriteLayoutClicked(v));
        writingLayout.setOnClickListener(v -> onWritingLayoutClicked(v));

    }

    private void onCreateLayoutClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRewriteLayoutClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWritingLayoutClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View view){
        Intent intent = new Intent();
        // An id outside these three cases starts nothing.
        switch(view.getId()){
            case R.id.m_create_ll:
                intent.setClass(getActivity(), AICreateActivity.class);
                startActivity(intent);
                break;
            case R.id.m_rewrite_ll:
                intent.setClass(getActivity(), OriginalActivity.class);
                startActivity(intent);
                break;
            case R.id.m_writing_ll:
                intent.setClass(getActivity(), AIDrawEntranceActivity.class);
                startActivity(intent);
                break;
        }
    }

    ////功能板块--start
    private void onFunctionItemClicked(AdapterView<?> parent, View view, int position, long id) {
        openFunction(position);
        GravityEngineAutoTrackHelper.trackListView(parent, view, position);

    }

    public void openFunction(int position) {
        Intent intent = new Intent();

        // position must be 0 to 7, or get throws IndexOutOfBoundsException. The switch runs on the
        // bean's id, not on the position.
        TextBean bean = getFunctionItems().get(position);
        switch (bean.id) {
            case 0: {
                intent.setClass(getActivity(), AIContinueActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "续写文章");
                break;
            }
            case 1: {
                intent.setClass(getActivity(), ExtractCopyActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "文案提取");
                break;
            }
            case 2: {
                intent.setClass(getActivity(), ImageTextActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "图文创作");
                break;
            }
            case 3: {
                //自媒体写作
                startCreaterActivity(intent, "78");
                UmengUtil.exportEvent("首页", "自媒体写作");
                break;
            }
            case 4: {
                //短视频剧本
                startCreaterActivity(intent, "318");
                UmengUtil.exportEvent("首页", "短视频剧本");
                break;
            }
            case 5: {
                //影视剧情
                intent.setClass(requireActivity(), MoviePlotActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "影视剧情");
                break;
            }
            case 6: {
                //消除水印
                intent.setClass(getActivity(), RemoveWatermarkActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "消除水印");
                break;
            }
            case 7: {
                //PPT模板
                intent.setClass(getActivity(), MaterialTemplateActivity.class);
                startActivity(intent);
                UmengUtil.exportEvent("首页", "PPT模板");
                break;
            }
        }

    }

    private void startCreaterActivity(Intent intent, String id) {
        // A null result means nothing is started. The caller does not see this and records its
        // event anyway.
        SortInfo info = PromptManager.getInstance().getSortInfo(id);
        if (info == null) {
            return;
        }

        intent.setClass(getActivity(), CreaterActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        // The cast is needed so the list is sent as a Serializable extra. creaters is always
        // added, but examples only when it is non-null.
        intent.putExtra("creaters", (Serializable) info.creaters);
        List<ExampleBean> example = info.example;
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }
        startActivity(intent);
    }
    ////功能板块--end
}
