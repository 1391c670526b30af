/*
 * Searches the templates of one belong type by keyword and lists the results page by page in a
 * two-column staggered grid. A search action from the keyboard and a pull-to-refresh both reset to
 * page 1 and call requestList(true). A load-more gesture advances the page and calls
 * requestList(false). requestList posts page, page size, belong type and the current keyword as
 * request "1257". It then either replaces the list or appends to it, and recomputes hasMore
 * against the server's total. The page, loading and hasMore fields tie these paths together:
 * loading blocks overlapping requests, and hasMore stops further load-more.
 */
package com.my.xze.xzui.activity.draw;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import debug.log.util.DebugLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.AIDrawHbSearchBinding;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.ui.adapter.ChuangyiListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIDrawHbSearchListActivity extends BaseVBActivity<AIDrawHbSearchBinding> {

    private ChuangyiListAdapter adapter; // 数据适配器
    private List<WanCyBean.ItemChuangyiList> dataList = new ArrayList<>(); // 数据集合
    private int page = 1; // 当前页码
    private int pageSize = 20; // 每页条数
    /**
     * Set from each successful response; hasMore compares the loaded item count against it.
     */
    private int total = 0; // 总条数
    /**
     * Set by requestList and cleared in both of its callbacks; every entry point checks it first.
     */
    private boolean loading = false; // 正在加载标记
    private boolean hasMore = true; // 是否有更多数据

    private String belongType = "2";

    public static void start(Context context, String belongType) {
        Intent intent = new Intent(context, AIDrawHbSearchListActivity.class);
        intent.putExtra("belongType", belongType);
        context.startActivity(intent);
    }


    public static void startDefault(Context context) {
        start(context, "2");
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // When nothing is left or a request is running, only the load-more spinner is stopped and
        // the page number is left unchanged.
        if (!hasMore || loading) {
            getBinding().refreshLayout.finishLoadMore();
            return;
        }
        // The page is advanced before the request; requestList's failure path steps it back.
        page++;
        requestList(false);
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleBar.titleBar);
        setTitleText("模板");

        // A missing extra falls back to "2", the same value startDefault passes.
        String belongType = getIntent().getStringExtra("belongType");
        if (belongType != null) {
            this.belongType = belongType;
        } else {
            this.belongType = "2";
        }

        initRecycler();
        // This screen shows the list and hides the tab views that AIDrawHbListActivity uses.
        getBinding().refreshLayout.setVisibility(View.VISIBLE);
        getBinding().magicIndicator.setVisibility(View.GONE);
        getBinding().viewPager.setVisibility(View.GONE);

        getBinding().searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // While a request runs, the action is still consumed but no new search starts.
                    if (loading) return true;
                    // 新的搜索从第一页开始
                    page = 1;
                    hasMore = true;
                    // 执行搜索
                    requestList(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化RecyclerView及刷新加载
     */
    private void initRecycler() {
        adapter = new ChuangyiListAdapter();
        // The adapter starts on the same dataList object that refresh responses later refill.
        adapter.setNewData(dataList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setAnimationEnable(true);
        // The empty layout is what shows while the list has no items, including before the first
        // search.
        adapter.setEmptyView(R.layout.error_empty_view_new);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The item is read from the adapter's current data, so the position matches what
                // is displayed.
                WanCyBean.ItemChuangyiList item = (WanCyBean.ItemChuangyiList) adapter.getData().get(position);
                if (item != null) {
                    AIDrawWanDetailActivity.start(AIDrawHbSearchListActivity.this, item);
                }
            }
        });

        // A pull-to-refresh reruns the search with the keyword currently in the box.
        getBinding().refreshLayout.setOnRefreshListener(this::refreshList);
        getBinding().refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                AIDrawHbSearchListActivity.this.loadMore();
            }
        });
    }

    /**
     * 下拉刷新，重置分页并加载数据
     * @param refreshLayout 刷新控件
     */
    private void refreshList(RefreshLayout refreshLayout) {
        // A page still loading keeps its page number; the pull only ends its own spinner.
        if (loading) {
            refreshLayout.finishRefresh();
            return;
        }
        page = 1; // 重置为第一页
        hasMore = true; // 重置是否有更多数据
        requestList(true); // 请求数据
    }

    /**
     * 请求模板列表数据
     * @param isRefresh 是否为下拉刷新
     */
    private void requestList(boolean isRefresh) {
        if (loading) return;
        loading = true;

        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pagesize", String.valueOf(pageSize));
        map.put("belongtype", belongType);
        // The keyword is read when each request is made, so a load-more after the box is edited
        // pages through the new text.
        map.put("keyword", getBinding().searchEdit.getText().toString().trim());

        HttpClient.sendBeanRequest(this, "1257", new Gson().toJson(map), new ApiCallback() {
            @Override
            public void onFailed(String message) {
                loading = false;
                // A failed load-more steps the page back so the next attempt asks again for the
                // same page: if page 2 fails, page returns to 1 and the next loadMore requests 2
                // again.
                if (!isRefresh) page--;
                // Only the spinner that started this request is stopped.
                if (isRefresh) {
                    getBinding().refreshLayout.finishRefresh();
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                }
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                DebugLog.log(GsonUtils.beanToJson(response));
                loading = false;

                // 动态处理刷新/加载更多
                if (isRefresh) {
                    getBinding().refreshLayout.finishRefresh();
                    DebugLog.log("Finish refresh operation");
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                    DebugLog.log("Finish load more operation");
                }

                WanCyBean result = GsonUtils.jsonToBean(response, WanCyBean.class);
                // Items are used only when the body parses and its code is 0; otherwise the server
                // message or a fallback text is shown.
                if (result != null && result.getCode() == 0) {
                    total = result.getData().getTotal();

                    if (isRefresh) {
                        // 刷新时清空列表并添加新数据
                        dataList.clear();
                        // A refresh replaces the list outright, so a new keyword never mixes with
                        // earlier results.
                        dataList.addAll(result.getData().getList());
                        adapter.setNewData(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 加载更多时追加数据
                        int oldSize = adapter.getData().size(); // 追加前的原始大小
                        adapter.getData().addAll(result.getData().getList());
                        // 通知 RecyclerView 新插入的范围
                        adapter.notifyItemRangeInserted(oldSize, result.getData().getList().size());
                    }

                    // 更新hasMore
                    int currentSize = adapter.getData().size();
                    // With total 45, two pages give 40 items and hasMore stays true; the third
                    // page adds 5, reaching 45, so it turns false.
                    hasMore = currentSize < total;
                    if (!hasMore) {
                        // Marking no more data stops the load-more footer from asking again until
                        // a refresh clears the flag.
                        getBinding().refreshLayout.setNoMoreData(true);
                        DebugLog.log("Set no more data state");
                    } else {
                        getBinding().refreshLayout.setNoMoreData(false);
                    }

                    DebugLog.log("当前页: " + page + ", 当前条数: " + currentSize + ", 总数: " + total + ", 是否有更多: " + hasMore);
                } else {
                    showToast(result != null ? result.getMsg() : "数据加载失败");
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only the "cywf" type closes this screen.
        if (event.type.equals("cywf")) {
            finish();
        }
    }
}
