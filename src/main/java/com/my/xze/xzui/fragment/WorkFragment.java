/*
 * Builds the work tab screen: a fixed four-item grid of hot shortcuts, a grid of recently opened
 * items, and a ViewPager of category pages driven by a sliding tab strip. Tapping a hot or history
 * item turns its numeric id into a string and hands it to openSortPage. That method either opens
 * proofreading for "-1" or looks the category up through PromptManager and launches the creation
 * screen with its details. History additions and tab switches arrive as RxBus "refresh" events on
 * the main thread. History lives in historyList, which onRefresh appends to and getRecentHistory
 * trims from the front.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.config.PromptManager;
import com.my.app.R;
import com.my.xze.network.requests.bean.ExampleBean;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.activity.home.TextProofreadActivity;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.recycler.TextBeanAdapter;
import com.my.xze.ui.adapter.recycler.SortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment {

    private RecyclerView hotRv;
    private SortAdapter workAdapter;

    private LinearLayout historyLayout;
    private RecyclerView historyRv;
    private TextBeanAdapter historyAdapter;
    /**
     * Ordered oldest first; appended to by onRefresh and trimmed from the front by
     * getRecentHistory.
     */
    List<TextBean> historyList=new ArrayList<>();
    private TextBeanAdapter hotAdapter;

    private SlidingTabLayout slidingTabLayout;
    PagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private View searchView;
    /**
     * One SortFragment is built per title, in this order, so a title's position is both the index
     * passed to SortFragment.newInstance and the page a "to_work" event selects.
     */
    String[] tabTitles={"全部","职场","公文","宣传","教育","管理"};
    private ArrayList<Fragment> tabFragments=new ArrayList<>();
    int selectedTab;
    int currentIndex;
    String sortName;

    private void initViews(View parent) {
        hotRv = parent.findViewById(R.id.hot_rv);
        historyLayout = parent.findViewById(R.id.m_history_ll);
        historyRv = parent.findViewById(R.id.history_rv);
        slidingTabLayout = parent.findViewById(R.id.m_slide_tab);
        viewPager = parent.findViewById(R.id.viewpager);
        searchView = parent.findViewById(R.id.search_et);
        // Only the search field gets a listener here; the two grids get theirs through their
        // adapters.
        searchView.setOnClickListener(this::onSearchClick);
    }

    private void onHistoryItemClick(RecyclerView recyclerView, View view, int position) {
        // The item's id is numeric, so appending an empty string turns it into the String sort id
        // openSortPage takes.
        openSortPage(((TextBean) historyAdapter.getItem(position)).id+"");
    }

    private List<TextBean> getRecentHistory() {
        List<TextBean> data=new ArrayList<>();
        // Trims at most one entry per call and changes historyList itself, not just the returned
        // copy: with five entries the oldest is removed and four are returned.
        if(historyList.size()>4){
            historyList.remove(0);
        }
        // Copies into a new list so the adapter receives its own list rather than historyList.
        for (int i = 0; i <historyList.size() ; i++) {
            data.add(historyList.get(i));
        }
        return data;
    }

    private void openSortPage(String sortId) {
        Intent intent=new Intent();
        // The "-1" id goes straight to proofreading without a PromptManager lookup.
        if("-1".equals(sortId)){
            intent.setClass(requireContext(), TextProofreadActivity.class);
            startActivity(intent);
            return;
        }
        SortInfo sortInfo=PromptManager.getInstance().getSortInfo(sortId);
        // Unknown ids do nothing: no screen opens and no message is shown.
        if(sortInfo==null){
            return;
        }
        intent.setClass(requireContext(), CreaterActivity.class);
        intent.putExtra("title",sortInfo.title);
        intent.putExtra("promptId",sortInfo.promptId);
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        List<ExampleBean> examples=sortInfo.example;
        // Examples are optional extras, and the top-example title is sent only together with its
        // list.
        if(examples!=null){
            intent.putExtra("examples",(Serializable)examples);
        }
        if(sortInfo.topExample!=null){
            intent.putExtra("topExampleTitle",sortInfo.topExampleTitle);
            intent.putExtra("topExamples", (Serializable) sortInfo.topExample);
        }
        startActivity(intent);
    }

    private void onHotItemClick(RecyclerView recyclerView, View view, int position) {
        openSortPage(((TextBean) hotAdapter.getItem(position)).id+"");
    }

    private void initHotView(View parent) {
        hotAdapter=new TextBeanAdapter(requireContext(),R.layout.item_image_text2);
        hotAdapter.setData(createHotList());
        hotAdapter.setItemClickListener(this::onHotItemClick);
        hotRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        hotRv.setAdapter(hotAdapter);
        // Clearing first keeps exactly one fragment per title even if this runs again.
        tabFragments.clear();
        for (int i = 0; i <tabTitles.length ; i++) {
            tabFragments.add(SortFragment.newInstance(i));
        }
        pagerAdapter=new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        slidingTabLayout.setViewPager(viewPager,tabTitles);
    }

    private void refreshHistory() {
        // Only hides the section; the "save_history" branch of onRefresh makes it visible again
        // before calling this.
        if(historyList.isEmpty()){
            historyLayout.setVisibility(View.GONE);
        }
        // A new adapter is built on each refresh, reading through getRecentHistory, which may trim
        // historyList once more.
        historyAdapter=new TextBeanAdapter(requireContext(),R.layout.item_image_text2);
        historyAdapter.setData(getRecentHistory());
        historyAdapter.notifyDataSetChanged();
        historyAdapter.setItemClickListener(this::onHistoryItemClick);
        historyRv.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        historyRv.setAdapter(historyAdapter);
    }

    private void onViewClicked(View view) {
        // The search field is the only id handled; clicks from other views do nothing.
        if (view.getId()==R.id.search_et) {
            startActivity(new Intent(requireActivity(), AggregateSearchActivity.class));
        }
    }

    private void onSearchClick(View view) {
        onViewClicked(view);
        // Records the click with the tracking helper after navigation has started.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private List<SortInfo> loadSortInfos() {
        List<SortInfo> data=new ArrayList<>();
        data.addAll(PromptManager.getInstance().getSortInfos());
        return data;
    }

    private List<TextBean> createHotList() {
        List<TextBean> data=new ArrayList<>();
        data.add(new TextBean(268,"公文助手", R.mipmap.ic_work_gwzs));
        data.add(new TextBean(94,"日程计划", R.mipmap.ic_work_rcjh));
        data.add(new TextBean(264,"日报", R.mipmap.ic_work_rbzb));
        data.add(new TextBean(269,"内容总结", R.mipmap.ic_work_nrzj));
        return data;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, 
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, null);
        // initViews must run before initHotView, which uses the RecyclerView, ViewPager and tab
        // strip it finds.
        initViews(view);
        // Registered here and unregistered in onDestroy, so onRefresh receives events only between
        // those calls.
        RxBus.get().register(this);
        initHotView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

    }

    @Subscribe(
            tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        // "save_history" adds an entry to the history grid; "to_work" switches the category pager
        // to the page at the event's index.
        if (type.equals("save_history")) {
            historyLayout.setVisibility(View.VISIBLE);
            TextBean item = refreshEvent.getTextBean();
            historyList.add(item);
            // drop the just-added entry again if its id is already in the history
            for (int i = 0; i < historyList.size()-1 ; i++) {
                // Only entries before the new one are compared, e.g. ids [5, 7] plus a new 7 give
                // [5, 7, 7]; index 1 matches, so the last entry is removed and [5, 7] remains.
                if(historyList.get(i).id==item.id){
                    historyList.remove(historyList.size()-1);
                }
            }
            getRecentHistory();
            refreshHistory();
        } else if (type.equals("to_work")) {
            int index = refreshEvent.index;
            viewPager.setCurrentItem(index);
        }
    }

}
