/*
 * Shows the user's photo works in a two-column grid with pull-to-refresh and load-more, 20 records
 * per request "1031". currentPage is shared state: refresh sets it to 1, load-more raises it
 * before the request, and an empty or failed page rolls it back. While a page-1 result holds a
 * record with status 2 or 3, a main-looper task reloads page 1 every 5 seconds. RxBus "refresh"
 * events redraw one row, reload the list, or delete a work through request "1038". initView calls
 * initViews, which registers with RxBus, then sets up listeners and the first refresh, then builds
 * the poll components.
 */
package com.my.xze.xzui.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.binding.PhotoWorkBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.PhotoPageListRsp2;
import com.my.xze.network.requests.bean.Record2;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.draw.DrawWorksResultActivity;
import com.my.xze.ui.adapter.recycler.RecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

public class PhotoWorkFragmentV2 extends BaseVBFragment2<PhotoWorkBinding> {
    public final static String TAG = "PhotoWorkFragment";
    /**
     * Delay both before the first poll and between polls.
     */
    private static final long POLL_INTERVAL_MS = 5000;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    ConstraintLayout emptyLayout;

    private RecordAdapter adapter;
    /**
     * 1-based page number of the last page requested.
     */
    private int currentPage = 1;

    private Handler handler;
    private Runnable pollTask;
    /**
     * Guards against a second poll chain: startPolling only posts when this is false.
     */
    private boolean polling = false;

    private void setupListeners() {
        adapter = new RecordAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                Record2 record2 = adapter.getItem(position);
                // Only status 1 opens a detail screen; clicks on other records are ignored.
                if (1 == record2.getStatus()) {
                    String imgUrl = record2.getResult();
                    // getFcode() must be non-null. fimg0004 shows the cover url instead of the
                    // result.
                    if(record2.getFcode().equals("fimg0004")){
                        imgUrl = record2.getCoverUrl();
                    }
                    // fimg0004 and fimg0005 open the full view with id, fcode and task name. Every
                    // other code opens the brief view.
                    if(record2.getFcode().equals("fimg0005") || record2.getFcode().equals("fimg0004")){
                        DrawWorksResultActivity.startFull(requireActivity(), imgUrl, "图片详情", true, record2.getId(), record2.getFcode(), record2.getTaskName(), record2.getCtag());
                    }else{
                        DrawWorksResultActivity.startBrief(requireActivity(), imgUrl, "图片详情", record2.getCtag());
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                Record2 record2 = adapter.getItem(position);
                // Only the failure area reacts. It shows the record's message in a dialog, or a
                // fixed toast when that message is empty.
                if (view.getId() == R.id.id_card_fail_layout) {
                    if (!TextUtils.isEmpty(record2.getMessage())) {
                        MessageDialog.show("温馨提示", record2.getMessage(), "确定");
                    } else {
                        showToast("任务执行失败");
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Two columns; the decoration below gives each cell a 10dp bottom gap converted to pixels
        // and no other margin.
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // 添加间距装饰器：底部间距10dp，其余为0
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                0,
                0,
                0,
                Utils.dip2px(requireContext(), 10)  // 下
        );

        recyclerView.addItemDecoration(decoration);

        refreshLayout.setOnRefreshListener(layout -> onRefreshList(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));

        // Triggers the refresh listener, so the first onRefreshList and loadPage(1) start from
        // here.
        refreshLayout.autoRefresh();
    }

    // 定义内部类实现间距逻辑
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int left, top, right, bottom;

        public SpaceItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The same offsets apply to every item, whatever its column or position.
            outRect.set(left, top, right, bottom);
        }
    }

    private void loadPage(int page) {
        // The network callback below needs requireActivity, so without an activity nothing is
        // sent.
        if (getActivity() == null) {
            return;
        }

        // When logged out, the refresh ends as a success and the load-more as a failure, and no
        // request goes out.
        if (!UserSession.getInstance().isLogin()) {
            finishRefreshDelayed();
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(false);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", 20);
        params.put("mergeTask", 1);
        // Only records with these four fcodes are requested; the click handler then branches on
        // fimg0004 and fimg0005.
        params.put("fcodes", "fimg0001,fimg0002,fimg0004,fimg0005");

        HttpClient.sendBeanRequest(requireActivity(), "1031", params, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                PhotoPageListRsp2 rsp = GsonUtils.jsonToBean(json, PhotoPageListRsp2.class);
                // A missing or unparsable body ends only the refresh indicator and leaves
                // currentPage as it is.
                if (rsp == null || rsp.getData() == null) {
                    showToast("获取作品列表失败");
                    refreshLayout.finishRefresh(true);
                    return;
                }
                // Page 1 replaces the whole list and decides polling; later pages append.
                if (page == 1) {
                    List<Record2> records = rsp.getData().getRecords();
                    // 判断是否存在需要轮询状态（status=2 or 3）
                    boolean hasProcessingTask = false;
                    if (records != null) {
                        for (Record2 record : records) {
                            if (record.getStatus() == 2 || record.getStatus() == 3) {
                                hasProcessingTask = true;
                                break;
                            }
                        }
                    }
                    // Checked again because the response can arrive after the fragment has lost
                    // its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    if (hasProcessingTask) {
                        startPolling();
                    } else {
                        stopPolling();
                    }

                    // Only an empty list shows the empty layout. A null list takes the else branch
                    // and is passed to setList.
                    if (records != null && records.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setList(records);
                    }
                    refreshLayout.finishRefresh(true);
                } else {
                    // An empty page ends paging and undoes the increment. If page 3 comes back
                    // empty, currentPage returns to 2, and the next load-more asks for page 3
                    // again.
                    if (rsp.getData().getRecords() == null || rsp.getData().getRecords().isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        currentPage--;
                    } else {
                        adapter.addData(rsp.getData().getRecords());
                        refreshLayout.finishLoadMore(true);
                    }
                }
                finishRefreshDelayed();
            }

            @Override
            public void onFailed(String message) {
                finishRefreshDelayed();

                // Only refresh failures replace the list with the empty view.
                if (page == 1) { // 仅在刷新时显示空视图
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else if (currentPage == page) {
                    currentPage--;
                }
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

        // 延迟2秒关闭对话框
        private void finishRefreshDelayed() {
        // Called on every completion path, including the logged-out one; skipped once the activity
        // is gone or the fragment is detached.
        if (getActivity() != null && !isDetached()) {
            postDelayed(this::dismissFragmentDialog, 2000);
        }
    }

    private void stopPolling() {
        // Cleared before removal, so a poll that checks the flag later does nothing. Safe before
        // initPolling because of the null check.
        polling = false;
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * handler must already exist from initPolling. Page-1 responses produced by the poll itself
     * call this again, but the flag keeps it to one chain; a response with no status 2 or 3 calls
     * stopPolling, which removes the repost already queued.
     */
    private void startPolling() {
        if (!polling) {
            polling = true;
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    /**
     * Uses the first record whose result equals s; records without a result never match. If no
     * record matches, the request is sent with empty id and taskName. On success the
     * list reloads from page 1.
     */
    private void deleteWork(String s) {
        String taskId = "";
        String taskName = "";
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (s != null && s.equals(adapter.getItem(i).getResult())) {
                taskId = adapter.getItem(i).getId();
                taskName = adapter.getItem(i).getTaskName();
                break;
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", taskId);
        params.put("taskName", taskName);
        // Only the request runs here; the list changes when a successful reply reloads page 1.
        HttpClient.sendBeanRequest(requireActivity(), "1038", params, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                currentPage = 1;
                loadPage(currentPage);
            }

            @Override
            public void onFailed(String data) {
                // A message containing 敏感 is shown as received; any other failure shows a fixed
                // text.
                if (!StringUtil.isEmpty(data) && data.contains("敏感")) {
                    showToast(data);
                } else {
                    showToast("删除失败!");
                }
            }
        });
    }

    private void onBackClicked(View view) {
        requireActivity().finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews. Events that arrive between onDestroyView and
        // this point are still delivered.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Stops polling before the view goes away, so no queued poll runs loadPage against a
        // destroyed view.
        stopPolling(); // 销毁时停止轮询
        super.onDestroyView();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // The index must lie inside the adapter's range, or the event is ignored.
        if ("REFRESH_LIST".equals(refreshEvent.type)) {
            if (adapter != null && refreshEvent.index >= 0 && refreshEvent.index < adapter.getItemCount()) {
                adapter.notifyItemChanged(refreshEvent.index);
            }
        } else if ("REFRESH_WORK_LIST".equals(refreshEvent.type) || "login".equals(refreshEvent.type)) {
            currentPage = 1;
            loadPage(currentPage);
        } else if ("DELETE_WORK_LIST".equals(refreshEvent.type)) {
            // The tradeno is used as the result value that deleteWork matches against. Event types
            // not listed here, such as "music", are ignored.
            deleteWork(refreshEvent.getTradeno());
        }
    }

    private void initPolling() {
        // Main looper, so poll reloads run on the UI thread like the refresh listeners.
        handler = new Handler(Looper.getMainLooper());
        pollTask = new Runnable() {
            @Override
            public void run() {
                // Each run checks both the flag and isAdded, so a stopped or removed fragment ends
                // the chain. Otherwise it reloads page 1 and schedules itself again 5000 ms later.
                if (polling && isAdded()) {
                    currentPage = 1;
                    loadPage(currentPage);
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                }
            }
        };
    }


    private void initViews() {
        applyImmersionBarOnView(getBinding().getRoot());

        getBinding().header.titleTv.setText("作品");
        getBinding().header.backButton.setOnClickListener(view -> onBackClicked(view));
        recyclerView = getBinding().recyclerView;
        refreshLayout = getBinding().refreshLayout;
        emptyLayout = getBinding().emptyLayout;
        RxBus.get().register(this);
        // Logged-out users see the empty layout right away, because loadPage sends nothing for
        // them.
        if (UserSession.getInstance().isLogin()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Must come after the view fields above are assigned, since setupListeners uses
        // recyclerView and refreshLayout.
        setupListeners();
        initPolling(); // 初始化轮询组件
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request; loadPage undoes it when the page is empty or fails.
        currentPage++;
        loadPage(currentPage);
    }

    private void onRefreshList(RefreshLayout refreshLayout) {
        currentPage = 1;
        loadPage(currentPage);
    }

    @Override
    protected void initView() {
        super.initView();
        initViews();
    }

}
