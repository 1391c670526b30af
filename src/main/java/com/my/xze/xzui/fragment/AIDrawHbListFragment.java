/*
 * Shows a paged, two-column staggered grid of items fetched with request code 1257, with
 * pull-to-refresh and load-more. initData registers with RxBus and wires the views, then lazyLoad
 * reads the type arguments and loads page 1. The fields page, loading, hasMore and total are
 * shared by refresh, load-more and the response callback. loading stops requests from overlapping,
 * and hasMore is recomputed from each response's total. A failed load-more steps page back, so the
 * next attempt asks for the same page again.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.FragmentAiDrawHbListBinding;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.BaseLazyFragment;
import com.my.xze.xzui.activity.draw.AIDrawWanDetailActivity;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIDrawHbListFragment extends BaseLazyFragment<FragmentAiDrawHbListBinding> {

    /**
     * Backing list handed to the adapter; a refresh clears it and refills it.
     */
    private List<WanCyBean.ItemChuangyiList> dataList = new ArrayList<>();

    /**
     * 1-based page number sent with each request. loadMore raises it before requesting, and a
     * failed load-more lowers it again.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * Total item count reported by the server, compared with the number of shown items to decide
     * hasMore.
     */
    private int total = 0;

    /**
     * True while a request is in flight; requestList returns at once while it is set.
     */
    private boolean loading = false;

    private boolean hasMore = true;

    private ChuangyiListAdapter adapter;

    private String belongType = "";
    private String typeId = "";

    /**
     * Starts over from page 1 and assumes more data until the response says otherwise.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        hasMore = true;
        requestList(true);
    }

    private void requestList(boolean refresh) {
        if (loading) return;

        loading = true;
        // Every value is sent as a string in one JSON object; belongType and typeId come from
        // lazyLoad.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("belongtype", belongType);
        map.put("typeid", typeId);

        HttpClient.sendRequest(requireActivity(), "1257", new Gson().toJson(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                DebugLog.log(GsonUtils.beanToJson(data));
                // The spinner is stopped before parsing, so it ends even when the response carries
                // an error code.
                loading = false;
                if (refresh) {
                    getBinding().refreshLayout.finishRefresh();
                    DebugLog.log("Finish refresh operation");
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                    DebugLog.log("Finish load more operation");
                }
                WanCyBean wanCyBean = GsonUtils.jsonToBean(data, WanCyBean.class);
                // Only code 0 counts as success. Any other result shows a toast with the server
                // message, or a fixed text when the body did not parse.
                if (wanCyBean != null && wanCyBean.getCode() == 0) {
                    total = wanCyBean.getData().getTotal();
                    if (refresh) {
                        dataList.clear();
                        dataList.addAll(wanCyBean.getData().getList());
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // addData notifies the inserted range itself. With 20 shown and 20
                        // received, positions 20 to 39 are notified.
                        adapter.addData(wanCyBean.getData().getList());
                    }

                    int currentCount = adapter.getData().size();
                    // Example: with total 45 and pages of 20, the grid shows 20, then 40, then 45
                    // items. After the third page 45 < 45 is false, so the footer switches to no
                    // more data.
                    hasMore = currentCount < total;

                    if (!hasMore) {
                        getBinding().refreshLayout.setNoMoreData(true);
                        DebugLog.log("Set no more data state");
                    } else {
                        getBinding().refreshLayout.setNoMoreData(false);
                    }

                    DebugLog.log("当前页：" + page + ", 当前条数：" + currentCount + ", 总数：" + total + ", 是否有更多：" + hasMore);
                } else {
                    // Undoes the page++ from loadMore, so the same page is asked for next time; a
                    // refresh leaves page at 1.
                    if (!refresh) page--;
                    showToast(wanCyBean != null ? wanCyBean.getMsg() : "数据加载失败");
                }
            }

            @Override
            public void onFailed(String error) {
                loading = false;
                if (refresh) {
                    getBinding().refreshLayout.finishRefresh();
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                    page--;
                }
                showToast(error);
            }
        });
    }

    public AIDrawHbListFragment() {
    }

    /**
     * id is stored under key and becomes typeId, and belongType is stored under key2; lazyLoad
     * reads both back.
     */
    public static AIDrawHbListFragment newInstance(String id, String belongType) {
        Bundle args = new Bundle();
        args.putString("key", id);
        args.putString("key2", belongType);
        AIDrawHbListFragment fragment = new AIDrawHbListFragment();
        fragment.setArguments(args);
        return fragment;
    }



    private void setupViews() {
        adapter = new ChuangyiListAdapter();
        adapter.setData(dataList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                // The cast matches the WanCyBean.ItemChuangyiList items that requestList puts into
                // the adapter.
                WanCyBean.ItemChuangyiList bean = (WanCyBean.ItemChuangyiList) adapter.getData().get(i);
                if (bean != null) {
                    AIDrawWanDetailActivity.start(requireActivity(), bean);
                }
            }
        });

        getBinding().refreshLayout.setOnRefreshListener(this::onRefresh);
        getBinding().refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    /**
     * When there is nothing more to load, or a request is already running, the load-more spinner
     * is stopped at once rather than left spinning.
     */
    private void loadMore() {
        if (hasMore && !loading) {
            page++;
            requestList(false);
        } else {
            getBinding().refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initData() {
        // setupViews creates the adapter that requestList's response callback uses, so it has to
        // run before any response arrives.
        RxBus.get().register(this);
        setupViews();
    }

    @Override
    public void lazyLoad() {
        // Missing keys fall back to belongType 2 and typeId 1. getArguments itself must be
        // non-null, which newInstance ensures.
        belongType = getArguments().getString("key2");
        typeId = getArguments().getString("key");
        if (belongType == null) {
            belongType = "2";
        }
        if (typeId == null) {
            typeId = "1";
        }

        requestList(true);
    }
}
