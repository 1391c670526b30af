/*
 * Shows a contact page whose phone text comes from RemoteConfig's contact number, with the status
 * bar adjusted for the root layout. The only interaction is the back icon, which is routed through
 * onViewClicked to close the screen and then reported to the tracking helper.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.config.RemoteConfig;
import com.my.app.R;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

public class ContactActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private View backButton;
    private TextView titleTv;
    private TextView phoneTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        // The lookups assume the layout from getLayoutId is already in the window.
        bindViews(getWindow().getDecorView());

        Utils.setStatusBar(ContactActivity.this, rootLayout);
        titleTv.setText("联系我们");
        // The number is read once when the view is set up; a later change in RemoteConfig appears
        // only when the screen is opened again.
        phoneTv.setText(RemoteConfig.getInstance().getContactNumber());
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        phoneTv = rootView.findViewById(R.id.tv_phone);
        backButton = rootView.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener((View view) -> {
            onBackClicked(view);
        });
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv: {
                finish();
                break;
            }
        }
    }
}
