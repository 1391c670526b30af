/*
 * Reuses the history viewer's layout under a fixed title. The copy button copies the text
 * currently shown, so a missing "result" extra shows and copies an empty string.
 */
package com.my.xze.xzui.activity;

import android.widget.TextView;

import com.my.app.R;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.xzui.BaseActivity;

/**
 * A finished text ("result"), shown whole; it can be copied.
 */
public class ResultShowActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    @Override
    protected void initView() {
        TextView contentView = findViewById(R.id.tv_content);
        ((TextView) findViewById(R.id.m_title_tv)).setText("创作结果");
        contentView.setText(getIntent().getStringExtra("result"));
        findViewById(R.id.m_copy).setOnClickListener(v ->
                ClipboardHelper.getInstance(this).copyText(this, contentView.getText().toString()));
    }
}
