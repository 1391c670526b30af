/*
 * Reads a code from the text field and refuses an empty one with a toast. Otherwise it sends the
 * code as {"code": code} in request 1140 through HttpClient. On success it shows a toast, asks
 * VipManager to check the membership again and closes. On failure it keeps the dialog open and
 * shows the service's message, or a fallback text, so the user can correct the code. Both button
 * handlers report the click to the tracking helper after their own work.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hjq.toast.Toaster;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.VipManager;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换码: the account redeems a gift card code (ActivateGiftCard 1140); once the service takes it,
 * the membership is read again so the profile shows what the card gave.
 */
public class PromotionDialog extends Dialog {

    /**
     * Kept because the request and the VipManager call take the activity rather than the dialog's
     * context.
     */
    private final Activity activity;
    private EditText codeEdit;

    public PromotionDialog(@NonNull Activity activity) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promotion);
        codeEdit = findViewById(R.id.m_code_et);
        findViewById(R.id.m_cancle_tv).setOnClickListener(this::onCancelClick);
        findViewById(R.id.m_sure_tv).setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        dismiss();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        // The code is trimmed, so a code of only spaces counts as empty and " AB12 " is sent as
        // "AB12".
        String code = codeEdit.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            Toaster.show("请输入兑换码");
        } else {
            redeem(code);
        }
        // The click is tracked whether or not a request was sent.
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void redeem(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        HttpClient.sendRequest(activity, "1140", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String responseInfo) {
                Toaster.show("兑换成功");
                // The membership check is started but not awaited before the dialog closes.
                VipManager.getInstance(activity).checkVipStatus("", null);
                dismiss();
            }

            @Override
            public void onFailed(String msg) {
                // The dialog stays open so the code can be edited and sent again.
                Toaster.show(StringUtil.isEmpty(msg) ? "兑换失败" : msg);
            }
        });
    }
}
