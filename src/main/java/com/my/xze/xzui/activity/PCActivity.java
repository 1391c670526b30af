/*
 * Reuses the plain text layout and fills it with an instruction line followed by
 * AppConfig2.HOME_PAGE_URL_AI.
 */
package com.my.xze.xzui.activity;

import android.widget.TextView;

import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 电脑版: the address of the web edition, to open on a computer.
 */
public class PCActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_text;
    }

    @Override
    protected void initView() {
        setTitleBarText("电脑版");
        ((TextView) findViewById(R.id.m_content_tv)).setText("在电脑浏览器中打开：\n" + AppConfig2.HOME_PAGE_URL_AI);
    }
}
