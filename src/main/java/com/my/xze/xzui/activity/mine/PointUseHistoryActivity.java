/*
 * Hosts ExpendRecordsFragment created with the argument "1" and sets the title; the list and its
 * loading belong to the fragment.
 */
package com.my.xze.xzui.activity.mine;

import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.ExpendRecordsFragment;

/** 我的积分: the account's points used, in ExpendRecordsFragment. */
public class PointUseHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_use_history;
    }

    @Override
    protected void initView() {
        setTitleBarText("我的积分");
        // commitNow places the fragment before initView returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.m_container_fl, ExpendRecordsFragment.newInstance("1"))
                .commitNow();
    }
}
