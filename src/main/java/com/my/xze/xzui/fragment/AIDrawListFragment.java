/*
 * Shows a two-column grid of items fetched with request code 1183, ten per page, with
 * pull-to-refresh and load-more. onCreateView binds the views, registers with RxBus and calls
 * loadInitialData, which sends the first request and installs the refresh and load-more listener;
 * onDestroy unregisters. The listener and the response callback share dataList and page: load-more
 * appends the next page, while refresh clears the list and starts again from page 1. Tapping an
 * item opens AIDrawInfoActivity with that item.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawInfoActivity;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.ui.adapter.recycler.DrawInfoAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIDrawListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Collects every page received; both the adapter and the item click handler index into it.
     */
    private final List<AiDrawInfo2.DataInfo> dataList = new ArrayList<>();

    private DrawInfoAdapter adapter;

    String typeId;
    /**
     * Starts at 0, the int default, so the first request sends page 0. Only a refresh sets it to
     * 1, and each load-more adds one.
     */
    int page;

    public AIDrawListFragment() {}

    public static AIDrawListFragment newInstance(String typeId) {
        Bundle args = new Bundle();
        args.putString("key", typeId);
        AIDrawListFragment fragment = new AIDrawListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.ai_draw_rv);
        refreshLayout = view.findViewById(R.id.draw_list_refresh_layout);
    }

    /**
     * Each non-empty response appends to dataList and installs a new adapter and layout
     * manager.
     */
    private void requestData(String typeId) {
        Map<String, String> map = new HashMap<>();
        map.put("type_id", typeId);
        map.put("page", page + "");
        // A response shorter than this page size is taken as the last page.
        map.put("pageSize", "10");

        HttpClient.sendRequest(requireContext(), "1183", GsonUtils.beanToJson(map), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Only a non-empty body is parsed; an empty one just shows a toast.
                if (!StringUtil.isEmpty(data)) {
                    Gson gson = new Gson();
                    AiDrawInfo2 aiDrawInfo2 = gson.fromJson(data, AiDrawInfo2.class);
                    List<AiDrawInfo2.DataInfo> dataInfoList = aiDrawInfo2.getData();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                    // Example: a page of 7 items turns load-more off, while a full page of 10
                    // leaves it as it was.
                    if (dataInfoList.size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }

                    dataList.addAll(dataInfoList);

                    refreshLayout.setEnableRefresh(true);
                    adapter = new DrawInfoAdapter(requireContext());

                    adapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView parent, View itemView, int position) {
                            // position is used as an index into dataList, the same list that is
                            // passed to setData below.
                            AiDrawInfo2.DataInfo dataInfo = dataList.get(position);
                            Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
                            // The item goes in as an extra under key, so DataInfo must be
                            // Parcelable or Serializable for putExtra to accept it.
                            intent.putExtra("key", dataInfo);
                            startActivity(intent);
                        }
                    });
                    adapter.setData(dataList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setItemAnimator(null);

                    GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
                    recyclerView.setLayoutManager(layoutManager);

                    // Offsets of all decorations add up, so the spacing is added only once
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);

                                // Only the right and bottom edges get 9 dp, so each item is spaced
                                // from its right and lower neighbours, with no offset on the left
                                // or top.
                                outRect.set(0, 0,
                                        Utils.dip2px(requireContext(), 9f), Utils.dip2px(requireContext(), 9f));
                            }
                        });
                    }

                } else {
                    showToast("数据异常");
                }
            }

            @Override
            public void onFailed(String error) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast("数据异常");
            }
        });
    }

    /**
     * Called from onCreateView. typeId stays null when no arguments were set, and is then sent as
     * is.
     */
    protected void loadInitialData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getString("key");
        }
        dataList.clear();
        requestData(typeId);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it; the response appends that page to
                // dataList.
                page++;
                requestData(typeId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears dataList and reverses the setEnableLoadMore(false) set on a short page before
                // reloading.
                page = 1;
                dataList.clear();
                if (adapter != null) {
                    // The adapter exists only after the first successful response, hence the null
                    // check. Notifying here empties the grid before the new data arrives.
                    adapter.notifyDataSetChanged();
                }
                AIDrawListFragment.this.refreshLayout.setEnableLoadMore(true);
                requestData(typeId);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the parent is null, the root view's layout_* attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_ai_draw_list, null);
        bindViews(view);
        // Matched by the unregister in onDestroy.
        RxBus.get().register(this);
        loadInitialData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
