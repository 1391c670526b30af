/*
 * Reuses the plain text layout to show one line with the installed version name, read through
 * Utils.getVersionName when the page is built.
 */
package com.my.xze.xzui.activity.mine;

import android.widget.TextView;

import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

/**
 * 更新日志: the version installed.
 */
public class LogActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_text;
    }

    @Override
    protected void initView() {
        setTitleBarText("更新日志");
        ((TextView) findViewById(R.id.m_content_tv)).setText("当前版本：" + Utils.getVersionName());
    }
}
