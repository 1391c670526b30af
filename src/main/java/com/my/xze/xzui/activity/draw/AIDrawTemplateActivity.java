/*
 * Lists AI drawing templates in tabs, one list fragment per template type fetched from the server.
 * initViews reads the "key" extra, maps it to a starting tab index, and requests the type list
 * (API code 1258) with an empty body. On success, setupTabs builds the fragments, the pager
 * adapter and the title indicator, then scrolls to that tab. A loading flag keeps overlapping
 * requests from starting, and onRefresh closes the screen when a refresh event of type cywf
 * arrives on the bus.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.binding.ToastHelper;
import com.my.xze.network.requests.bean.InspirationTypeResponse;
import com.my.xze.ui.adapter.PagerAdapter;
import com.my.xze.ui.adapter.TitleNavigatorAdapter;
import com.my.xze.ui.adapter.TitleAdapter;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.fragment.AIDrawTemplateListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import debug.log.util.DebugLog;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class AIDrawTemplateActivity extends BaseVBActivity<ToastHelper>  {
    
    private int pageNum = 1;
    private int pageSize = 20;
    private int tabIndex = 0;
    /**
     * True while the type request is in flight; both callbacks clear it.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    private int selectedTab = 0;
    /**
     * Default tab key; replaced in initViews by the intent's "key" extra.
     */
    private String typeKey = "1";
    PagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * The key passed here selects the initial tab through selectTabByKey.
     */
    public static void start(Context context, String key) {
        Intent starter = new Intent(context, AIDrawTemplateActivity.class);
        starter.putExtra("key",key);
        context.startActivity(starter);
    }
    

    /**
     * Returns at once while a request is in flight, so repeated calls during loading start only
     * one request.
     */
    private void loadTemplateTypes(boolean isRefresh) {
        if (loading) return;

        loading = true;
        HashMap<String, Object> request = new HashMap<>();

        HttpClient.requestApi(this, "1258", new Gson().toJson(request), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.log(GsonUtils.beanToJson(response));
                
                loading = false;

                // The parsed type list goes straight to setupTabs, which builds the whole tab UI
                // from it.
                InspirationTypeResponse aiDrawTypeRsp = GsonUtils.jsonToBean(response, InspirationTypeResponse.class);
                setupTabs(aiDrawTypeRsp.getTypes());
            }

            @Override
            public void onFailed(String msg) {
                loading = false;
                ((ToastHelper) getBinding()).refreshLayout.finishRefresh();
                showToast(msg);
            }
        });
    }
    /**
     * Maps known keys to tab positions, e.g. "3" selects index 4; any other key leaves selectedTab
     * as it was, 0 by default. These positions index into the server's type list, so they land on
     * the intended type only if that list comes back in the matching order.
     */
    private void selectTabByKey(String key) {
        switch (key){
            case "1":
                selectedTab = 0;
                break;
            case "2":
                selectedTab = 2;
                break;
            case "3":
                selectedTab = 4;
                break;
            case "4":
                selectedTab = 5;
                break;
            case "5":
                selectedTab = 6;
                break;
            case "11":
                selectedTab = 11;
                break;
        }
    }

    /**
     * Appends to titles and fragments rather than replacing them, so each type adds one title and
     * one fragment at the same index, keeping tabs and pages aligned.
     */
    private void setupTabs(List<InspirationTypeResponse.InspirationTypeItem> types) {
        for (int i = 0; i < types.size(); i++) {
            titles.add(types.get(i).getName());
            fragments.add(AIDrawTemplateListFragment.newInstance(types.get(i).getTypeid()));
        }

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.setFragments(fragments);
        // 设置适配器
        ((ToastHelper) getBinding()).viewPager.setAdapter(pagerAdapter);

        ((ToastHelper) getBinding()).viewPager.setOffscreenPageLimit(fragments.size());
        // 点击Tab切换
        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        // The navigator is configured before its adapter is attached below.
        commonNavigator.setSkimOver(true);
        TitleAdapter commonNavigatorAdapter = new TitleNavigatorAdapter();
        //关联ViewPager
        commonNavigatorAdapter.setViewPager(((ToastHelper) getBinding()).viewPager);
        commonNavigatorAdapter.setTitles(titles);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        ((ToastHelper) getBinding()).indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager swipes; tab clicks reach the pager
        // through the adapter's pager reference set above.
        ViewPagerHelper.bind(((ToastHelper) getBinding()).indicator, ((ToastHelper) getBinding()).viewPager);
        // 滚动到默认页
        ((ToastHelper) getBinding()).indicator.onPageSelected(selectedTab);
        ((ToastHelper) getBinding()).viewPager.setCurrentItem(selectedTab);
    }

    /**
     * Advances pageNum and requests again only when more data may exist and nothing is loading;
     * otherwise it just ends the load-more animation.
     */
    private void loadMore() {
        if (hasMore && !loading) {
            pageNum++;
            loadTemplateTypes(false);
        } else {
            ((ToastHelper) getBinding()).refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(((ToastHelper) getBinding()).titleBar.titleBar);
        setTitleText("模板");
        if(getIntent()!=null){
            typeKey = getIntent().getStringExtra("key");
        }
        selectTabByKey(typeKey);

        // The request is asynchronous, so the pager is made visible below before any tabs exist.
        loadTemplateTypes(true);
        ((ToastHelper) getBinding()).searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AIDrawTemplateActivity.this, SearchDrawTemplateActivity.class));
                GravityEngineAutoTrackHelper.trackViewOnClick(v,"");
            }
        });
        ((ToastHelper) getBinding()).refreshLayout.setVisibility(View.GONE);
        ((ToastHelper) getBinding()).indicator.setVisibility(View.VISIBLE);
        ((ToastHelper) getBinding()).viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only the cywf type closes this screen; other refresh types such as
        // refresh_drawing_record are ignored.
        if (refreshEvent.type.equals("cywf")) {
            finish();
        }
    }
}
