/*
 * Shows the user's paged usage records for one type in a refreshable list. initData wires the
 * adapter and refresh layout and starts an automatic refresh. Refresh loads page 1 and replaces
 * the list, while load-more advances pageNum and appends. Both share loadRecords, whose callback
 * ends whichever gesture is running, and pageNum is the only paging state.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.my.app.R;
import com.my.xze.api.request.ApiRequest;
import com.my.xze.api.request.ApiHost;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.binding.ExpendRecordsBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Record;
import com.my.xze.network.requests.bean.UseHistoryRsp;
import com.my.xze.utils.GsonUtils;
import com.my.xze.xzui.BaseVBFragment;
import com.my.xze.ui.dialog.RecordsAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpendRecordsFragment extends BaseVBFragment<ExpendRecordsBinding> {
    /**
     * pageNum is the page last requested; it starts at 1 and is reset to 1 on refresh.
     */
    private static final String ARG_TYPE_KEY = "ARG_TYPE";    int pageNum = 1;

    private RecordsAdapter recordsAdapter;
    private List<Record> records = new ArrayList<>();
    private String type = "";

    private void loadRecords(final int page) {
        // The request sends the page number, a fixed page size of 20 as text, the user id and the
        // type as flag.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        map.put("pageSize", "20");
        map.put("userid", UserSession.userId);
        map.put("flag", type);
        ApiRequest.request(requireActivity(), ApiHost.RIGHTS.getValue(), "10093", map, new ApiCallback() {

            @Override
            public void onFailed(String errorMessage) {
                // Only a failed later page that is still the latest request is rolled back. With
                // pageNum 3, a failure of page 3 sets it to 2, so the next load-more asks for page
                // 3 again.
                if (page > 1 && pageNum == page) {
                    pageNum--;
                }
                // Both are ended because the callback does not know which gesture started the
                // request.
                getBinding().smartRefreshLayout.finishRefresh(false);
                getBinding().smartRefreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String jsonString) {
                UseHistoryRsp useHistoryRsp = GsonUtils.jsonToBean(jsonString, UseHistoryRsp.class);
                // A missing response, data or records list counts as no more data; a list that is
                // present but empty still goes through setData or addData.
                if (useHistoryRsp != null && useHistoryRsp.getData() != null && useHistoryRsp.getData().getRecords() != null) {
                    if (page > 1) {
                        recordsAdapter.addData(useHistoryRsp.getData().getRecords());
                        getBinding().smartRefreshLayout.finishLoadMore();

                    } else {
                        recordsAdapter.setData(useHistoryRsp.getData().getRecords());
                        getBinding().smartRefreshLayout.finishRefresh(true);
                    }
                } else {
                    if (page <= 1) {
                        getBinding().smartRefreshLayout.finishRefreshWithNoMoreData();
                    }else{
                        getBinding().smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });

    }

    public static ExpendRecordsFragment newInstance(String type) {
        ExpendRecordsFragment fragment = new ExpendRecordsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNum++;
        loadRecords(pageNum);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        loadRecords(pageNum);
    }

    private void initViews() {
        if (getArguments() != null) {
            // A missing argument leaves type empty, and the empty string is then sent as the flag.
            type = getArguments().getString(ARG_TYPE_KEY, "");  // 提供默认值
        }
        recordsAdapter = new RecordsAdapter();
        recordsAdapter.setType(type);
        recordsAdapter.setData(records);
        getBinding().recyclerView.setAdapter(recordsAdapter);
        recordsAdapter.setUseEmpty(true);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_point_use, null);
        recordsAdapter.setEmptyView(emptyView);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        getBinding().smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        getBinding().smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        // autoRefresh fires the refresh listener set above, so page 1 loads without a direct call.
        getBinding().smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {

        initViews();
    }

}
