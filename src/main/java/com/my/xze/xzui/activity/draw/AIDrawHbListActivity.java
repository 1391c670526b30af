/*
 * Shows a belong type's template categories as swipeable tabs, one AIDrawHbListFragment page per
 * category. initViews reads the belong type from the launching intent and calls requestList, which
 * posts it as request "1256". On success, setupTabs turns each returned type into a tab title and
 * a page, then binds the pager, the indicator and the navigator together. A click on the search
 * box opens AIDrawHbSearchListActivity with the same belong type. A "cywf" event on the "refresh"
 * bus tag closes the screen.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import debug.log.util.DebugLog;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.ActivityBinding;
import com.my.xze.network.requests.bean.HbType;
import com.my.xze.network.requests.bean.HbTypeResultBean;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.xzui.fragment.AIDrawHbListFragment;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIDrawHbListActivity extends BaseVBActivity<ActivityBinding> {

    /**
     * The belong type travels as the "belongType" extra; initViews falls back to "1" when it is
     * absent.
     */
    public static void start(Context context, String belongType) {
        Intent intent = new Intent(context, AIDrawHbListActivity.class);
        intent.putExtra("belongType", belongType);
        context.startActivity(intent);
    }

    public static void startDefault(Context context) {
        start(context, "1");
    }

    private ChuangyiListAdapter adapter; // 数据适配器
    private List<WanCyBean.ItemChuangyiList> dataList = new ArrayList<>(); // 数据集合
    private int page = 1; // 当前页码
    private int pageSize = 20; // 每页条数
    private int total = 0; // 总条数
    private boolean loading = false; // 正在加载标记
    private boolean hasMore = true; // 是否有更多数据

    private String belongType = "1";

    PagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<String>();
    /**
     * 请求模板分类数据
     * @param isRefresh 是否为下拉刷新
     */
    private void requestList(boolean isRefresh) {
        // The loading flag drops a call made while a request is in flight, so tabs are not built
        // twice from overlapping responses; both callbacks clear it.
        if (loading) return;
        loading = true;
        HashMap<String, String> map = new HashMap<>();
        // Only the belong type is sent; this request carries no paging fields.
        map.put("belongtype",belongType);
        HttpClient.sendBeanRequest(this, "1256", new Gson().toJson(map), new ApiCallback() {
            @Override
            public void onFailed(String message) {
                loading = false;
                getBinding().refreshLayout.finishRefresh();
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                DebugLog.log(GsonUtils.beanToJson(response));
                loading = false;
                HbTypeResultBean bean = GsonUtils.jsonToBean(response, HbTypeResultBean.class);
                // The parsed types go straight to setupTabs, which builds the whole tab UI from
                // them.
                setupTabs(bean.getTypes());
            }
        });
    }

    /**
     * 设置标签指示器和ViewPager
     * @param types 类型列表
     */
    private void setupTabs(List<HbType> types) {
        // Titles and fragments are appended in the same loop, so title i always labels page i;
        // each page gets that type's typeid and belongtype.
        for (int i = 0; i < types.size(); i++) {
            titles.add(types.get(i).getName());
            fragments.add(AIDrawHbListFragment.newInstance(types.get(i).getTypeid(), types.get(i).getBelongtype()));
        }

        // With this behaviour only the visible page reaches the resumed state, while the others
        // stay started.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragments(fragments);
        getBinding().viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every created page in memory, so switching
        // tabs does not rebuild fragments.
        getBinding().viewPager.setOffscreenPageLimit(fragments.size());

        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);

        TitleAdapter adapter = new TitleNavigatorAdapter();
        // The title adapter gets the pager so it can switch pages when a title is tapped.
        adapter.setViewPager(getBinding().viewPager);
        adapter.setTitles(titles);
        commonNavigator.setAdapter(adapter);
        getBinding().magicIndicator.setNavigator(commonNavigator);
        // This binding moves the indicator as the pager scrolls, in the direction opposite to the
        // title adapter's.
        ViewPagerHelper.bind(getBinding().magicIndicator, getBinding().viewPager);
        // Both indicator and pager are put on the first tab so they start in step.
        getBinding().magicIndicator.onPageSelected(0);
        getBinding().viewPager.setCurrentItem(0);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        if (!hasMore || loading) {
            getBinding().refreshLayout.finishLoadMore();
            return;
        }
        page++;
        requestList(false);
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleBar.titleBar);
        setTitleText("模板");

        // A missing extra keeps the default "1", matching startDefault.
        String belongType = getIntent().getStringExtra("belongType");
        if (belongType != null) {
            this.belongType = belongType;
        } else {
            this.belongType = "1";
        }

        requestList(true);

        getBinding().searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is given this screen's current belong type, not the intent
                // value.
                AIDrawHbSearchListActivity.start(AIDrawHbListActivity.this,AIDrawHbListActivity.this.belongType);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        // The list layout is hidden here and the tab views are shown; the search screen toggles
        // the same three views the other way.
        getBinding().refreshLayout.setVisibility(View.GONE);
        getBinding().magicIndicator.setVisibility(View.VISIBLE);
        getBinding().viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("cywf")) {
            finish();
        }
    }
}
