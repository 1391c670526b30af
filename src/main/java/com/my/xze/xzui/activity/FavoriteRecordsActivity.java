/*
 * Rows come from favoriteRecordsDao on a TaskExecutor thread and reach the adapter on the UI
 * thread, always through load(). A delete runs the DAO delete and then load() in the same
 * background task, so the reload reads the table after the row is gone. The adapter shows the
 * empty view whenever the list it was given is empty.
 */
package com.my.xze.xzui.activity;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.config.TaskExecutor;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.xzui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chat answers the user collected ("我的收藏"), newest first; each can be deleted.
 */
public class FavoriteRecordsActivity extends BaseActivity {

    /**
     * Binds each row's record text and its timeStamp. The timeStamp is read as epoch milliseconds
     * by Date and shown as yyyy-MM-dd HH:mm in the device's time zone.
     */
    private final BaseQuickAdapter<FavoriteRecords, BaseViewHolder> adapter =
            new BaseQuickAdapter<FavoriteRecords, BaseViewHolder>(R.layout.item_history_record) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, FavoriteRecords item) {
                    holder.setText(R.id.tv_content, item.record);
                    holder.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                            .format(new Date(item.timeStamp)));
                }
            };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records;
    }

    @Override
    protected void initView() {
        setTitleBarText("我的收藏");
        RecyclerView list = findViewById(R.id.advanced_original_records_list);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));
        // Only views registered here fire the child click listener, so just tv_delete triggers a
        // delete.
        adapter.addChildClickViewIds(R.id.tv_delete);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The id is taken on the UI thread before the hand-off, so the background task never
            // touches the adapter.
            int id = adapter.getItem(position).recordID;
            TaskExecutor.getInstance().execute(() -> {
                AppDatabase.favoriteRecordsDao().delete(id);
                // Runs after the delete in the same task, so the list that is shown never still
                // holds the removed row.
                load();
            });
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        TaskExecutor.getInstance().execute(this::load);
    }

    /** Reads the list off the main thread and shows it on it. */
    private void load() {
        List<FavoriteRecords> rows = AppDatabase.favoriteRecordsDao().getAll();
        // The rows are captured in the lambda, and setList replaces the adapter's whole list with
        // them on the main thread.
        runOnUiThread(() -> adapter.setList(rows));
    }
}
