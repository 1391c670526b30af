/*
 * Shows a paged list of history records read from the app database. Tapping a row opens its detail
 * screen, and a child click deletes the row and reloads the list. Each query returns a
 * ListenableFuture whose listener runs on a single background executor, takes the result there and
 * posts it to the UI thread; the result is dropped if the activity is finishing or destroyed.
 * loadSequence is bumped by each full reload and captured by each load-more request, so any result
 * whose captured number no longer matches is discarded.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.my.app.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.model.HistoryRecordRow;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.SlideRecyclerView;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.recycler.RecordsAdapter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryRecordsActivity extends BaseActivity {
    /**
     * Number of rows requested per load-more call, and also the lowest value loadPage receives
     * after a delete.
     */
    private static final int PAGE_SIZE = 4;
    /**
     * A single thread runs every future listener, in order; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private RecordsAdapter adapter;
    private LinearLayout rootLayout;
    private TextView titleView;
    private SlideRecyclerView recyclerView;

    private String title2 = "历史记录";
    /**
     * Incremented only by loadPage; onLoadMore reads it without changing it.
     */
    private int loadSequence;

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        private void postLoadPage(int requestSequence) {
            runOnUiThread(() -> loadPageIfAlive(requestSequence));
        }

        private void loadPageIfAlive(int requestSequence) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            loadPage(requestSequence);
        }

        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            FlowResultActivity.resultFlag = false;
            HistoryRecordRow entity =
                    (HistoryRecordRow) adapter.getItem(position);
            // 删除后重新加载，至少加载一页
            int requestSequence = Math.max(HistoryRecordsActivity.this.adapter.getData().size(), PAGE_SIZE);
            // The reload hops from the executor to the UI thread, and it is skipped if the
            // activity is finishing or destroyed by then.
            AppDatabase.historyRecordDao().deleteRecordById(entity.recordID).addListener(
                    () -> postLoadPage(requestSequence), executor);
        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            HistoryRecordRow model = (HistoryRecordRow) adapter.getItem(position);
            Intent intent = new Intent(HistoryRecordsActivity.this, ShowHistoryRecordsActivity.class);
            // The detail screen receives the title this list was opened with, plus the recordID of
            // the clicked row.
            intent.putExtra("TITLE", title2);
            intent.putExtra("KEY_SHOW_HISTORY_RECORD", model.recordID);
            HistoryRecordsActivity.this.startActivity(intent);
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        private void applyPageResult(int requestSequence, List<HistoryRecordRow> models) {
            // A full reload that started after this request has bumped loadSequence, so this page
            // would be appended onto replaced data; it is ignored.
            if (requestSequence != loadSequence) {
                return;
            }
            // An empty page ends load-more; otherwise the new rows are appended after those
            // already shown.
            if (models.isEmpty()) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                adapter.addData(models);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }

        @Override
        public void onLoadMore() {
            // The current row count becomes the offset and PAGE_SIZE the limit. For example, with
            // 8 rows shown the call passes offset 8 and limit 4.
            final int currentDataCount =
                    adapter.getData().size();
            final int requestSequence = loadSequence;
            loadPagedRecords(
                    currentDataCount,
                    PAGE_SIZE,
                    models -> applyPageResult(requestSequence, models));
        }
    };

    private void loadPagedRecords(final long offset, final long limit,
            Observer<List<HistoryRecordRow>> onResult) {
        observeFuture(AppDatabase.historyRecordDao().getRecentRecordsPage(offset, limit), onResult);
    }

    private void observeFuture(
            final ListenableFuture<List<HistoryRecordRow>> future,
            Observer<List<HistoryRecordRow>> onResult) {
        // The listener fires only once the future has completed, so the get() inside awaitFuture
        // returns without waiting.
        future.addListener(() -> awaitFuture(future, onResult), executor);
    }

    private void deliverResult(Observer<List<HistoryRecordRow>> onResult,
            List<HistoryRecordRow> models) {
        // Results that arrive after the screen starts finishing, or after it is destroyed, are
        // dropped before the observer runs.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        onResult.onChanged(models);
    }

    private void awaitFuture(ListenableFuture<List<HistoryRecordRow>> future,
            Observer<List<HistoryRecordRow>> onResult) {
        try {
            // A failed or cancelled query is only printed, and the observer is never called for
            // it.
            List<HistoryRecordRow> result = future.get();
            runOnUiThread(() -> deliverResult(onResult, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecordsFrom(final long offset, final Observer<List<HistoryRecordRow>> onResult) {
        observeFuture(AppDatabase.historyRecordDao().getRecentRecords(offset), onResult);
    }

    private void onPageLoaded(int requestSequence, List<HistoryRecordRow> models) {
        if (requestSequence != loadSequence) {
            return;
        }
        // setList replaces the whole list, unlike the append done by load-more. The code then
        // completes the load-more state and calls closeMenu on the list.
        adapter.setList(models);
        adapter.getLoadMoreModule().loadMoreComplete();
        recyclerView.closeMenu();
    }

    private void loadPage(final long offset) {
        // The pre-increment gives each full reload a new number, which turns every earlier pending
        // result stale.
        final int requestSequence = ++loadSequence;
        loadRecordsFrom(offset, models -> onPageLoaded(requestSequence, models));
    }

    private void initViews(View viewRoot) {
        rootLayout = viewRoot.findViewById(R.id.m_root_ll);
        titleView = viewRoot.findViewById(R.id.m_title_tv);
        recyclerView = viewRoot.findViewById(R.id.advanced_original_records_list);
    }

    @Override
    protected void initView() {
        final View viewRoot = getWindow().getDecorView();
        initViews(viewRoot);
        if (getIntent() != null) {
            // Any non-null intent replaces the default title with its TITLE extra.
            title2 = getIntent().getStringExtra("TITLE");
        }
        titleView.setText(title2);
        com.gyf.immersionbar.ImmersionBar.with(this).titleBar(rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true)
                .keyboardEnable(true).keyboardMode(16).init();
        adapter = new RecordsAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        // The empty view is inflated without a parent, and the adapter shows it while there are no
        // rows.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(HistoryRecordsActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 10dp above and 10dp below, and each later row gets only 10dp
                // below, so the gap between rows stays 10dp.
                int itemSpace = Utils.dip2px(HistoryRecordsActivity.this, 10);
                int topSpace = Utils.dip2px(HistoryRecordsActivity.this, 10);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, topSpace, 0, itemSpace);
                } else {
                    outRect.set(0, 0, 0, itemSpace);
                }
            }
        });
        // Initial full load. Because loadPage bumps loadSequence, any load-more result already
        // queued will be ignored.
        loadPage(PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow runs before super, so the executor runs no more queued listeners and the
        // running one is interrupted.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records;
    }


}
