/*
 * Shows one category's materials as a vertical, pageable list and lets the user pick one item to
 * return. initList reads the category key from the arguments, installs the refresh and load-more
 * listener, builds the adapter and loads page 1. Load-more increases page and appends the next
 * page. Refresh resets to page 1 on an emptied list. The apply button returns the selected item to
 * LocalMaterialActivity as the activity result.
 */
package com.my.xze.xzui.fragment;

import debug.log.util.DebugLog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.TypedCallback;
import com.my.xze.config.MaterialRepository;
import com.my.app.R;
import com.my.xze.network.requests.bean.MaterialBean;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.video.LocalMaterialActivity;
import com.my.xze.ui.adapter.recycler.MaterialListRVAdapter2;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialListFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_refresh_ll)
    SmartRefreshLayout mRefreshLl;

    private List<MaterialBean> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    MaterialListRVAdapter2 adapter;
    protected int selectedIndex = -1;
    protected int lastIndex = -1;
    private String key;
    /**
     * The page number sent with each request, starting at 1.
     */
    int page = 1;

    /**
     * The key is stored in the arguments under "key" and read back in initList.
     */
    public static MaterialListFragment newInstance(String key) {
        MaterialListFragment f = new MaterialListFragment();
        Bundle b = new Bundle();
        b.putString("key", key);
        f.setArguments(b);
        return f;
    }

    /**
     * Only a LocalMaterialActivity host gets a result and is finished; any other host is left as
     * it is.
     */
    private void finishWithResult(MaterialBean bean) {
        Activity activity = getActivity();
        if (activity instanceof LocalMaterialActivity) {
            Intent intent = new Intent();
            intent.putExtra("key", bean);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private void loadMaterials() {
        MaterialRepository.getInstance().loadMaterials(requireActivity(), key, page, new TypedCallback<List<MaterialBean>>() {
            @Override
            public void onSuccess(List<MaterialBean> data) {
                if (data != null && !data.isEmpty()) {
                    // addData appends, so the list accumulates as pages are loaded.
                    adapter.addData(data);
                    // Both finish calls are made because the callback does not know whether a
                    // refresh or a load-more started the request.
                    mRefreshLl.finishRefresh();
                    mRefreshLl.finishLoadMore();
                    // A page with fewer than 10 items calls setEnableLoadMore(false). onRefresh calls it
                    // with true before reloading.
                    if (data.size() < 10) mRefreshLl.setEnableLoadMore(false);
                } else {
                    // An empty page marks the end of the data. page keeps the value onLoadMore
                    // already gave it.
                    mRefreshLl.finishRefresh();
                    mRefreshLl.finishLoadMoreWithNoMoreData();
                    DebugLog.log("data is null or isEmpty");
                }
            }
        });
    }

    private void onItemClicked(BaseQuickAdapter source, View view, int position) {
        adapter.selectItem(position);
    }

    private void initList() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            key = arguments.getString("key");
        }
        mRefreshLl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter moves forward before the request, so loadMaterials asks for the next
                // page.
                page++;
                loadMaterials();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // items is the list the adapter was built with, so clearing it and replacing the
                // items empties the screen before page 1 reloads.
                items.clear();
                adapter.replaceItems(items);
                // Turns load-more back on after a short page turned it off.
                mRefreshLl.setEnableLoadMore(true);
                loadMaterials();
            }
        });

        // The adapter must exist before loadMaterials runs, since the success callback appends to
        // it.
        adapter = new MaterialListRVAdapter2(items);
        adapter.setOnItemClickListener(this::onItemClicked);
        mRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10dp gap below every item. The value is converted to pixels on each
                // call.
                int px = Utils.dip2px(requireContext(), 10.0F);
                outRect.set(0, 0, 0, px);
            }
        });
        // First load, with page still at 1.
        loadMaterials();
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dubbing_list, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initList();
        return view;
    }
    @Override
    public void onDestroyView() {
        // Balances the registration in onCreateView. The pair runs again each time the view is
        // recreated.
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.tv_apply})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_apply) {
            finishWithResult(adapter.getSelectedItem());
        }
    }
}
