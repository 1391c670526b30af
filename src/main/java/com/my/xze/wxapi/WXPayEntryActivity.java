/*
 * Shows the result screen for a WeChat payment and hands the incoming intent to the WeChat SDK,
 * which calls back onResp with the outcome. onCreate builds the views and the API object, so
 * onNewIntent can reuse that object when the SDK delivers a new result to the same instance. A pay
 * response with code 0 reports success to OrderPayer and closes the screen, code -2 only closes
 * it, and any other code stays on screen as the raw number.
 */
package com.my.xze.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.my.xze.config.pay.OrderPayer;
import com.my.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler, View.OnClickListener {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI wxApi;

    private TextView titleText;

    private void initViews() {
        titleText = findViewById(R.id.wxpay_result_title);
        findViewById(R.id.wxpay_result_ok).setOnClickListener(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onClick(View view) {
        // Only the OK button closes the screen, but every click is still reported to the tracking
        // helper.
        if (view.getId() == R.id.wxpay_result_ok) {
            finish();
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent keeps getIntent() in step with the result now being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay response
        if (baseResp.getType() == 5) {
            // The raw code is written first so that any code not matched below stays visible; case
            // 0 overwrites it.
            titleText.setText(String.format("微信支付结果：%s", baseResp.errCode));
            switch (baseResp.errCode) {
                case 0:
                    titleText.setText(String.format("支付成功"));
                    // Success is reported to the order flow before finish() so it is not lost when
                    // the screen closes.
                    OrderPayer.getInstance(this).onPaySuccess();
                    finish();

                    break;
                case -2:
                    finish();
                    break;
            }
        }
    }
}
