/*
 * Builds a year-end themed page with three ways into content creation: six fixed category views
 * plus a "more" link, a horizontal strip of three topic cards, and a tabbed pager of three
 * YearEndSortFragment pages. Each category click goes through a small wrapper that calls
 * onViewClicked and then records the click for tracking. Both onViewClicked and the card listener
 * map the choice to a prompt id and call startCreaterActivity. That method resolves the id through
 * PromptManager into a SortInfo, copies its title, prompt id, creators and examples into the
 * intent, logs an analytics event and opens CreaterActivity.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.my.app.R;
import com.my.xze.config.PromptManager;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.UmengUtil;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.ui.adapter.recycler.TextBeanAdapter;
import com.my.xze.xzui.fragment.YearEndSortFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearEndTopicActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private View backView;
    private View firstCategoryView;
    private View secondCategoryView;
    private View thirdCategoryView;
    private View fourthCategoryView;
    private View fifthCategoryView;
    private View sixthCategoryView;
    private View moreView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The tab titles also fix the page count, because initView creates one fragment per title and
     * passes it the title's index.
     */
    String[] titles = {"新年职场篇", "新年生活篇", "新年教育篇"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    TextBeanAdapter topicAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_year_end_topic;
    }

    private void onFifthCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSixthCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFirstCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Looks up views on the window's decor view passed in by initView, and binds each clickable
     * view to its own wrapper handler.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        recyclerView = view.findViewById(R.id.m_recycler_view);
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);

        backView = view.findViewById(R.id.m_back_iv);
        firstCategoryView = view.findViewById(R.id.m_list_1);
        secondCategoryView = view.findViewById(R.id.m_list_2);
        thirdCategoryView = view.findViewById(R.id.m_list_3);
        fourthCategoryView = view.findViewById(R.id.m_list_4);
        fifthCategoryView = view.findViewById(R.id.m_list_5);
        sixthCategoryView = view.findViewById(R.id.m_list_6);
        moreView = view.findViewById(R.id.m_more_tv);
        backView.setOnClickListener(v -> onBackClicked(v));
        firstCategoryView.setOnClickListener(v -> onFirstCategoryClicked(v));
        secondCategoryView.setOnClickListener(v -> onSecondCategoryClicked(v));
        thirdCategoryView.setOnClickListener(v -> onThirdCategoryClicked(v));
        fourthCategoryView.setOnClickListener(v -> onFourthCategoryClicked(v));
        fifthCategoryView.setOnClickListener(v -> onFifthCategoryClicked(v));
        sixthCategoryView.setOnClickListener(v -> onSixthCategoryClicked(v));
        moreView.setOnClickListener(v -> onMoreClicked(v));
    }

    /**
     * Type 1 looks the id up as a top-level sort and type 2 as a sub-sort; any other type keeps
     * the freshly created, empty SortInfo. Examples and top examples are added only when non-null,
     * so otherwise the intent carries no such keys. "creaters" is always put.
     */
    private void startCreaterActivity(Intent intent, String id, int type) {
        SortInfo info = new SortInfo();
        if (type == 1) {
            info = PromptManager.getInstance().getSortInfo(id);
        } else if (type == 2) {
            info = PromptManager.getInstance().findSubSortInfo(id);
        }
        intent.setClass(this, CreaterActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        intent.putExtra("creaters", (Serializable) info.creaters);
        List<ExampleBean> example = info.example;
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }
        if (info.topExample != null) {
            intent.putExtra("topExampleTitle", info.topExampleTitle);
            intent.putExtra("topExamples", (Serializable) info.topExample);
        }

        // Logged with the resolved title. The callers then log a second event with their own fixed
        // label, so each pick produces two year-end events.
        UmengUtil.exportEvent("年终专题", info.title);
        startActivity(intent);
    }

    private void onFourthCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Uses a fresh intent per click, which each branch either passes to startCreaterActivity or
     * fills itself. Each case chooses a hard-coded prompt id and lookup type. For example,
     * m_list_4 resolves "11389" as a top-level sort, while m_list_1 resolves "11362" as a
     * sub-sort.
     */
    private void onViewClicked(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_list_1:
                startCreaterActivity(intent, "11362", 2);
                UmengUtil.exportEvent("年终专题", "述职报告");
                break;
            case R.id.m_list_2:
                startCreaterActivity(intent, "11361", 2);
                UmengUtil.exportEvent("年终专题", "年终总结");
                break;
            case R.id.m_list_3:
                startCreaterActivity(intent, "11363", 2);
                UmengUtil.exportEvent("年终专题", "工作计划");
                break;
            case R.id.m_list_4:
                startCreaterActivity(intent, "11389", 1);
                UmengUtil.exportEvent("年终专题", "年度致辞");
                break;
            case R.id.m_list_5:
                startCreaterActivity(intent, "11360", 1);
                UmengUtil.exportEvent("年终专题", "跨年文案");
                break;
            case R.id.m_list_6:
                startCreaterActivity(intent, "11390", 2);
                UmengUtil.exportEvent("年终专题", "年终评语");
                break;
            case R.id.m_more_tv:
                // Goes to HomeActivity with extras index 2 and showView 0 rather than to a creator
                // page.
                intent.setClass(this, HomeActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("showView", 0);
                startActivity(intent);
                UmengUtil.exportEvent("年终专题", "跳转至,工作-全部");
                break;
            default:
                break;
        }
    }

    private void onSecondCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onThirdCategoryClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The ids 0 to 2 set here are what the card click listener branches on, so reordering or
     * adding cards needs matching branches there.
     */
    public List<TextBean> buildTopicList() {
        List<TextBean> topicList = new ArrayList<>();
        topicList.add(new TextBean(0, "年会策划方案", R.mipmap.icon_year_end_hot_nhchfa));
        topicList.add(new TextBean(1, "年终旅游规划", R.mipmap.icon_year_end_hot_nzlygh));
        topicList.add(new TextBean(2, "新年大厨食谱", R.mipmap.icon_year_end_hot_xndcsp));
        return topicList;
    }

    @Override
    protected void initView() {
        View view = getWindow().getDecorView();
        initViews(view);
        // Must run after initViews, because it needs rootLayout to be set.
        applyImmersionBarOnView(rootLayout);

        topicAdapter = new TextBeanAdapter(this);
        topicAdapter.setData(buildTopicList());
        topicAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // The card is fetched by position, but the branch is chosen by the bean's id. An
                // id outside 0 to 2 does nothing.
                TextBean bean = topicAdapter.getItem(position);
                Intent intent = new Intent();
                int id = bean.id;
                if (id == 0) {
                    startCreaterActivity(intent, "11381", 2);
                    UmengUtil.exportEvent("年终专题", "年会策划方案");
                } else if (id == 1) {
                    startCreaterActivity(intent, "11382", 1);
                    UmengUtil.exportEvent("年终专题", "年终旅游规划");
                } else if (id == 2) {
                    startCreaterActivity(intent, "11383", 1);
                    UmengUtil.exportEvent("年终专题", "新年大厨食谱");
                }
            }
        });
        recyclerView.setAdapter(topicAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        for (int i = 0; i < titles.length; i++) {
            fragments.add(YearEndSortFragment.newInstance(i));
        }
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so all pages stay alive instead of being recreated
        // when swiped away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Called after the adapter is set. The titles and fragments line up one to one because the
        // fragments were built from the titles array.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
