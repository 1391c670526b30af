/*
 * Shows saved history rows with their text and save time. The delete button is a child-click view,
 * and LoadMoreModule adds the list library's load-more support for paging.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.db.model.HistoryRecordRow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the saved text history: the text, the time it was saved and a delete button (a child
 * click); pages come in through the load-more module.
 */
public class RecordsAdapter extends BaseQuickAdapter<HistoryRecordRow, BaseViewHolder> implements LoadMoreModule {

    public RecordsAdapter() {
        super(R.layout.item_history_record);
        addChildClickViewIds(R.id.tv_delete);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HistoryRecordRow item) {
        holder.setText(R.id.tv_content, item.record);
        // timeStamp is read as epoch milliseconds and shown in the device's default time zone as
        // year-month-day followed by 24-hour time. Locale.CHINA does not change the time zone.
        holder.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.timeStamp)));
    }
}
