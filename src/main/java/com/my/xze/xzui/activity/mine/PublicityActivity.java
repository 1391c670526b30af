/*
 * Fills the shared text layout with the app name, a filing notice and the lookup address from
 * AppConfig2.ICP_RECORD_URL, joined into one string when the page is built.
 */
package com.my.xze.xzui.activity.mine;

import android.widget.TextView;

import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 公示信息 (the row AboutActivity shows on the "oppo" channel): the app's filing notice and where to
 * look it up.
 */
public class PublicityActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_text;
    }

    @Override
    protected void initView() {
        setTitleBarText("公示信息");
        ((TextView) findViewById(R.id.m_content_tv)).setText(getString(R.string.app_name)
                + "已依法完成备案，备案信息可在以下地址查询：\n" + AppConfig2.ICP_RECORD_URL);
    }
}
