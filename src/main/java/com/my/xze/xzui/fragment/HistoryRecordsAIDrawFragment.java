/*
 * Shows AI drawing records as a paged two-column grid with pull-to-refresh and load-more, and
 * opens AIDrawResultActivity when an item is tapped. Each request sends funcType (from the "key"
 * argument), pageNo and a page size of 10 through HttpClient.requestChatDefault. The callback
 * parses the "data" object into RecordAIDrawResult2 and either replaces the list (page 1) or
 * appends to it. pageNo is shared by the two listeners and the callback: refresh resets it to 1,
 * load-more increments it before requesting, and failure steps it back. A page shorter than 10
 * turns off load-more until the next refresh.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.RecordAIDrawResult2;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.ui.adapter.recycler.AIDrawRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecordsAIDrawFragment extends BaseFragment {

    /**
     * The key is read back in setupList and becomes funcType.
     */
    public static HistoryRecordsAIDrawFragment newInstance(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);

        HistoryRecordsAIDrawFragment fragment = new HistoryRecordsAIDrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private AIDrawRecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private final List<RecordAIDrawResult2.DataDTO> records = new ArrayList<>();
    /**
     * Stays "0" when the fragment has no arguments; with arguments that lack "key", setupList sets
     * it to "1".
     */
    private String funcType = "0";
    /**
     * Exactly one of the empty image and the grid is visible after each call.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 1-based page counter, raised before a load-more request and lowered back if that request
     * fails.
     */
    int pageNo=1;

    private void loadRecords() {
        Map<String, Object> map = new HashMap<>();
        map.put("funcType", funcType);
        map.put("pageNo", pageNo);
        // This 10 matches the size < 10 check in onSuccess, so changing one means changing the
        // other.
        map.put("pageSize", 10);
        HttpClient.requestChatDefault(requireContext(), "1095", GsonUtils.beanToJson(map), new ApiCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String dataJson = jsonObject.getString("data");
                    RecordAIDrawResult2 mRecordAIDrawResult = GsonUtils.jsonToBean(dataJson, RecordAIDrawResult2.class);
                    // Both indicators are stopped because one callback serves refresh and
                    // load-more alike.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Empty page: on page 1 the list is cleared and the empty image shown; on a
                    // later page it only means no more data, so load-more is turned off and pageNo
                    // keeps its raised value.
                    if (mRecordAIDrawResult.getResults() == null || mRecordAIDrawResult.getResults().isEmpty()) {
                        if (pageNo == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            showEmptyView(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        return;
                    }

                    // A short page is taken as the last: 7 results turn load-more off, while
                    // exactly 10 leave it on, so the next request may come back empty and take the
                    // branch above.
                    if (mRecordAIDrawResult.getResults().size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }

                    // Page 1 replaces everything with a full refresh; later pages append and
                    // notify only the new range, e.g. 10 held plus 4 new gives
                    // notifyItemRangeInserted(10, 4).
                    if (pageNo == 1) {
                        adapter.getData().clear();
                        adapter.addData(mRecordAIDrawResult.getResults());
                        adapter.notifyDataSetChanged();
                        showEmptyView(false);
                    } else {
                        int startPosition = adapter.getData().size();
                        adapter.getData().addAll(mRecordAIDrawResult.getResults());
                        adapter.notifyItemRangeInserted(startPosition, mRecordAIDrawResult.getResults().size());
                    }

                    DebugLog.debug("Loaded data count: " + adapter.getData().size());

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed("数据解析失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed("数据处理异常");
                }
            }

            @Override
            public void onFailed(String error) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // The empty image appears only on page 1 with nothing shown; a failed refresh
                // keeps the items already listed.
                if (pageNo == 1 && (adapter == null || adapter.getData().isEmpty())) {
                    showEmptyView(true);
                }
                // Undoes the load-more increment so the next pull asks for the same page: page 3
                // fails, pageNo returns to 2, and the next load-more requests 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.ai_draw_rv);
        refreshLayout = view.findViewById(R.id.draw_list_refresh_layout);
        emptyImage = view.findViewById(R.id.empty_iv);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history_records_ai_draw_list, null);
        bindViews(rootView);
        // Paired with the unregister in onDestroyView, so bus events are received only while this
        // view exists.
        RxBus.get().register(this);
        setupList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(@NonNull RefreshEvent event) {
        String type = event.type;
        type.equals("refresh_drawing_record");
    }

    protected void setupList() {
        if (getArguments() != null) {
            funcType = getArguments().getString("key", "1");
        }

        // 初始化加载数据
        loadRecords();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                HistoryRecordsAIDrawFragment.this.refreshLayout.setEnableLoadMore(true);
                loadRecords();
            }
        });
        refreshLayout.setEnableRefresh(true);


        adapter = new AIDrawRecordAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                intent.putExtra("TITLE", HistoryRecordsAIDrawFragment.this.adapter.getItem(position).getPicUrl());
                intent.putExtra("TEXT", HistoryRecordsAIDrawFragment.this.adapter.getItem(position).getPrompt());
                intent.putExtra("C_TAG", HistoryRecordsAIDrawFragment.this.adapter.getItem(position).getCtag());
                intent.putExtra("key", HistoryRecordsAIDrawFragment.this.adapter.getItem(position).getId());

                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, full refreshes and range inserts show without item animations.
        recyclerView.setItemAnimator(null);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 9 dp of spacing on its right and bottom and none on its top or
                // left, converted to pixels on every call.
                outRect.set(0, 0, Utils.dip2px(requireContext(), 9), Utils.dip2px(requireContext(), 9));
            }
        });
    }

}
