/*
 * Shows a paged list of drawing templates in a two-column staggered grid and opens a screen chosen
 * by each template's type when it is tapped. lazyLoad reads the type id from the arguments and
 * loads page 1, pull-to-refresh resets to page 1, and load-more moves to the next page. Each page
 * comes from HttpClient request "1259", and the callbacks finish the refresh or load-more
 * indicator. The loading flag stops requests from overlapping, and hasMore compares the adapter's
 * item count with the server's total. loadData uses the adapter and bindings that initRecycler
 * sets up in initData.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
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
import com.my.xze.binding.AiDrawTemplateListBinding;
import com.my.xze.network.requests.bean.AIDrawDataItem;
import com.my.xze.network.requests.bean.AIDrawListRsp;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.WanCyBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.BaseLazyFragment;
import com.my.xze.xzui.activity.AIDrawActivity;
import com.my.xze.xzui.activity.draw.AIDrawHbActivity;
import com.my.xze.xzui.activity.draw.AIDrawWanActivity;
import com.my.xze.xzui.activity.draw.AILogoDesignActivity;
import com.my.xze.xzui.activity.draw.AIWallpaperActivity;
import com.my.xze.ui.adapter.AIDrawTemplateAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AIDrawTemplateListFragment extends BaseLazyFragment<AiDrawTemplateListBinding> {
    /**
     * Backing list handed to the adapter in initRecycler; a refresh clears it and refills it with
     * the first page.
     */
    private List<AIDrawDataItem> dataList = new ArrayList<>();
    private AIDrawTemplateAdapter adapter;
    /**
     * One-based page number. loadNextPage raises it before a load-more request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Total item count reported by the last successful response, compared with the adapter's size
     * to decide hasMore.
     */
    private int total = 0;
    /**
     * Set before a request is sent and cleared in both callbacks, so a second refresh or load-more
     * while one is pending is dropped.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    /**
     * Filled from the "key" argument in lazyLoad and sent as "typeid" with every page request.
     */
    private String typeId = "";

    /**
     * 重置状态并加载第一页
     */
    private void resetAndLoad(RefreshLayout refreshLayout) {
        // The refreshLayout argument is not used; the callbacks finish the indicator through the
        // binding instead.
        page = 1;
        hasMore = true;
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // A call that arrives while a request is pending returns without sending anything and
        // without finishing any indicator.
        if (loading) {
            return;
        }

        loading = true;

        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pagesize", pageSize);
        map.put("typeid", typeId);

        // With the defaults the body holds page 1, pagesize 20 and typeid "1".
        HttpClient.request(requireActivity(), "1259", new Gson().toJson(map), new ApiCallback() {
            @Override
            public void onFailed(String s) {
                loading = false;
                if (isRefresh) {
                    getBinding().refreshLayout.finishRefresh();
                } else {
                    // Rolls back loadNextPage's increment, so the next load-more asks for the same
                    // page again: a failed page 3 leaves page at 2, and the retry asks for 3.
                    page--;
                    getBinding().refreshLayout.finishLoadMore();
                }
                showToast(s);
            }

            @Override
            public void onSuccess(String s) {
                DebugLog.d(GsonUtils.beanToJson(s));
                loading = false;
                if (isRefresh) {
                    getBinding().refreshLayout.finishRefresh();
                    DebugLog.d("Finish refresh operation");
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                    DebugLog.d("Finish load more operation");
                }
                AIDrawListRsp rsp = GsonUtils.jsonToBean(s, AIDrawListRsp.class);
                // The list is updated only when the data block and its list are both present;
                // otherwise the current items, total and hasMore stay as they were.
                if (rsp != null && rsp.getData() != null && rsp.getData().getList() != null) {
                    total = rsp.getData().getTotal();
                    if (isRefresh) {
                        dataList.clear();
                        dataList.addAll(rsp.getData().getList());
                        adapter.setList(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // addData notifies the inserted range itself.
                        adapter.addData(rsp.getData().getList());
                    }
                    // For example, with total 45, two pages give 40 items and 40 < 45 keeps
                    // load-more on. A third page of 5 gives 45, which sets the no-more-data state.
                    int size = adapter.getData().size();
                    hasMore = size < total;
                    if (!hasMore) {
                        getBinding().refreshLayout.setNoMoreData(true);
                        DebugLog.d("Set no more data state");
                    } else {
                        getBinding().refreshLayout.setNoMoreData(false);
                    }
                    DebugLog.d("当前页：" + page + ", 当前条数：" + size
                            + ", 总数：" + total + ", 是否有更多：" + hasMore);
                } else {
                    // Shows the server's message when the response parsed, or a fixed failure text
                    // when parsing returned null.
                    showToast(rsp != null ? rsp.getMsg() : "数据加载失败");
                }
            }
        });
    }

    /**
     * The key becomes typeId in lazyLoad; a null key falls back to "1" there.
     */
    public static AIDrawTemplateListFragment newInstance(String key) {
        Bundle arg = new Bundle();
        arg.putString("key", key);
        AIDrawTemplateListFragment fragment = new AIDrawTemplateListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void initRecycler() {

        adapter = new AIDrawTemplateAdapter();
        adapter.setList(dataList);
        // 创建瀑布流布局管理器（2列）
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 设置布局管理器
        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Reads from the fragment's adapter field, which the callback's own adapter
                // parameter hides.
                AIDrawDataItem item = (AIDrawDataItem) AIDrawTemplateListFragment.this.adapter.getItem(position);
                Intent intent = new Intent();
                // belongtype picks the target. "2" and "6" copy the same seven fields into a
                // WanCyBean.ItemChuangyiList for their activities' static starters. "4" opens logo
                // design, and "5" and "3" open the wallpaper screen with type 1 and 2. Any other
                // value wraps the prompt in AiDrawInfo2.DataInfo for AIDrawActivity.
                switch (item.getBelongtype()) {
                    case "2":
                        // 传递模板数据
                        WanCyBean.ItemChuangyiList currentItem = new WanCyBean.ItemChuangyiList();

                        currentItem.setBelongtype(item.getBelongtype());
                        currentItem.setCoverurl(item.getCoverurl());
                        currentItem.setId(item.getId());
                        currentItem.setName(item.getName());
                        currentItem.setPrompt(item.getPrompt());
                        currentItem.setResulturl(item.getResulturl());
                        currentItem.setTypeid(item.getTypeid());
                        AIDrawHbActivity.startWithItem(requireActivity(), currentItem);
                        // Returns at once because the static starter launches the activity itself
                        // and the empty intent is not used.
                        return;
                    case "6":
                        // 传递模板数据
                        WanCyBean.ItemChuangyiList currentItem2 = new WanCyBean.ItemChuangyiList();
                        currentItem2.setBelongtype(item.getBelongtype());
                        currentItem2.setCoverurl(item.getCoverurl());
                        currentItem2.setId(item.getId());
                        currentItem2.setName(item.getName());
                        currentItem2.setPrompt(item.getPrompt());
                        currentItem2.setResulturl(item.getResulturl());
                        currentItem2.setTypeid(item.getTypeid());
                        AIDrawWanActivity.startWithTemplate(requireActivity(), currentItem2);
                        return;
                    case "4":
                        intent.setClass(requireActivity(), AILogoDesignActivity.class);
                        intent.putExtra("prompt", item.getPrompt());
                        startActivity(intent);
                        break;
                    case "5":
                        intent.setClass(requireActivity(), AIWallpaperActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("prompt", item.getPrompt());
                        startActivity(intent);
                        break;

                    case "3":
                        intent.setClass(requireActivity(), AIWallpaperActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("prompt", item.getPrompt());
                        startActivity(intent);
                        break;
                    default:

                        AiDrawInfo2.DataInfo item2 = new AiDrawInfo2.DataInfo();
                        item2.setPrompt(item.getPrompt());
                        intent.setClass(requireActivity(), AIDrawActivity.class);
                        intent.putExtra("key", item2);
                        startActivity(intent);
                }
            }
        });
        // 设置下拉刷新监听器
        getBinding().refreshLayout.setOnRefreshListener(refreshLayout -> resetAndLoad(refreshLayout));

        // 设置上拉加载监听器
        getBinding().refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });

    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // When there is nothing more to load or a request is still pending, the load-more
        // indicator is finished at once so it does not keep spinning.
        if (hasMore && !loading) {
            page++;
            loadData(false);
        } else {
            getBinding().refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initData() {
        RxBus.get().register(this);
        // Creates the adapter and listeners before any data is loaded; loadData's callbacks call
        // methods on the adapter.
        initRecycler();

    }

    @Override
    public void lazyLoad() {
        typeId = getArguments().getString("key");
        if (typeId == null) {
            // Defaults to type "1" when the arguments carry no "key".
            typeId = "1";
        }
        // Loads as a refresh, so the first page replaces dataList instead of being appended.
        loadData(true);
    }
}
