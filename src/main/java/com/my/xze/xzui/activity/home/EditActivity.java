/*
 * The stored "topic" fills the field, with a default text when none has been saved yet. Commit
 * trims the input, rejects it if empty, otherwise stores it and closes. Back closes without
 * storing anything.
 */
package com.my.xze.xzui.activity.home;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

/**
 * The essay title editor (the title page's "编辑题目"): the title read off the photo is corrected by
 * hand and kept as "topic", where the title page and the essay writing read it.
 */
public class EditActivity extends BaseActivity {

    private EditText titleEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, (LinearLayout) findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("编辑题目");
        titleEdit = findViewById(R.id.m_title_et);
        // SPUtils.get returns an Object, hence the cast; the second argument applies when nothing
        // is stored yet.
        titleEdit.setText((String) SPUtils.get("topic", "我的梦想"));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> {
            finish();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.m_commit_tv).setOnClickListener(v -> {
            save();
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void save() {
        // Trimming drops surrounding spaces from what is stored, and input of spaces only reaches
        // the check as an empty string.
        String topic = titleEdit.getText().toString().trim();
        if (StringUtil.isEmpty(topic)) {
            ToastUtils.showToast(this, "请输入作文标题!");
            return;
        }
        // Stored only after the check passes; on empty input the screen stays open with nothing
        // saved.
        SPUtils.put("topic", topic);
        finish();
    }
}
