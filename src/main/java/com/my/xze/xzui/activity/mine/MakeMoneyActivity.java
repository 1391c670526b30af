/*
 * A shell screen that hosts TaskFragment in its container and adds no logic of its own; start() is
 * the entry point other screens use.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.my.app.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.TaskFragment;

/**
 * 短视频赚钱特训营: the task page (TaskFragment): membership, posting short videos for review
 * (MediaActivity), inviting for commission (EarnCashActivity) and the official account.
 */
public class MakeMoneyActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MakeMoneyActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_money;
    }

    @Override
    protected void initView() {
        // commitNow adds the fragment synchronously before initView returns, and replace keeps
        // only one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.m_task_fl, new TaskFragment()).commitNow();
    }
}
