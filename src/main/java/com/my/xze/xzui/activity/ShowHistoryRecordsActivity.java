/*
 * The title is set at once from the extra, while the content arrives later from a DAO query
 * observed with this activity as lifecycle owner. Copy takes whatever text is on screen, so it
 * copies nothing until the row has arrived.
 */
package com.my.xze.xzui.activity;

import android.widget.TextView;

import com.my.app.R;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.xzui.BaseActivity;

/**
 * One saved text of the history, whole: opened from HistoryRecordsActivity with the row's id
 * ("KEY_SHOW_HISTORY_RECORD") and the list's title ("TITLE"); the text can be copied.
 */
public class ShowHistoryRecordsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    @Override
    protected void initView() {
        TextView titleView = findViewById(R.id.m_title_tv);
        TextView contentView = findViewById(R.id.tv_content);
        titleView.setText(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.m_copy).setOnClickListener(v ->
                ClipboardHelper.getInstance(this).copyText(this, contentView.getText().toString()));
        // Read as an int with -1 when the extra is absent, then widened to long for the DAO call.
        long recordId = getIntent().getIntExtra("KEY_SHOW_HISTORY_RECORD", -1);
        AppDatabase.historyRecordDao().getRecordById(recordId).observe(this, row -> {
            // A null row, meaning no record with that id, leaves the content blank.
            if (row != null) {
                contentView.setText(row.record);
            }
        });
    }
}
