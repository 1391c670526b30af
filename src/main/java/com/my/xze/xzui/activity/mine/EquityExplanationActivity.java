/*
 * Shows the rights-adjustment notice page. start opens it from any activity, and initViews fits
 * the immersion bar to the binding's title bar, sets the title and wires the back button. A back
 * click closes the page and then reports the click to the tracking helper.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.binding.EquityExplanationBinding;
import com.my.xze.xzui.BaseVBActivity;

/**
 * 权益调整说明页
 */
public class EquityExplanationActivity extends BaseVBActivity<EquityExplanationBinding> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EquityExplanationActivity.class));
    }

    @Override
    protected void initViews() {
        applyImmersionBarWithFit(getBinding().titleBar.titleBar);
        getBinding().titleBar.backButton.setOnClickListener((View v) -> {
            onBackClicked(v);
        });
        getBinding().titleBar.titleTv.setText("权益调整说明");
    }

    private void onBackClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }
}
