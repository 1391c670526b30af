/*
 * checkPhone copies the phone field into shared state, and both the code request and the login
 * re-read and re-check it. requestVerifyCode stores the SMS sender's response in verifyCode.
 * onLoginClicked compares the typed code with that value before building the 1004 request from
 * phone and the typed code. On success the response's data object fills UserSession, the session
 * is saved, and a login_complete refresh is posted before the page closes. Logging in cannot pass
 * before a code has been requested, because verifyCode stays null until then and equals never
 * matches it.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.baseutils.common.PhoneUtils;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.SmsCodeSender;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login page (Utils.goLogin): a phone number gets an SMS code (SendAuthCode 1057), the code
 * typed is checked against it, then UserLogin (1004) signs in and the account goes to UserSession.
 */
public class PreLoginActivity extends BaseActivity {
    private EditText phoneEt;
    private EditText codeEt;
    /**
     * Set by checkPhone and read by both the SMS request and the login parameters.
     */
    String phone;
    /**
     * Null until an SMS request succeeds; it then holds whatever string the sender reports as its
     * response.
     */
    String verifyCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, PreLoginActivity.class);
        // Starting from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_login;
    }

    @Override
    protected void initView() {
        setTitleBarText("手机号登录");
        phoneEt = findViewById(R.id.m_phone_et);
        codeEt = findViewById(R.id.m_code_et);
        findViewById(R.id.m_code_tv).setOnClickListener((View view) -> {
            requestVerifyCode();
            // The click is reported to the tracking helper after the action has run.
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.m_login_tv).setOnClickListener((View view) -> {
            onLoginClicked();
            GravityEngineAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private boolean checkPhone() {
        // The raw text is read without trimming, so surrounding spaces reach the validity check.
        phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号!");
            return false;
        }
        // Empty and malformed numbers get separate messages; what counts as valid is left to
        // PhoneUtils.isValidPhone.
        if (!PhoneUtils.isValidPhone(phone)) {
            ToastUtils.show(this, "手机号格式不正确!");
            return false;
        }
        return true;
    }

    private void requestVerifyCode() {
        if (!checkPhone()) {
            return;
        }
        new SmsCodeSender(this).sendSmsCode(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The result is moved onto the UI thread, so verifyCode is written and the toast
                // shown there.
                runOnUiThread(() -> {
                    verifyCode = response;
                    ToastUtils.show(PreLoginActivity.this, "验证码已发送!");
                });
            }

            @Override
            public void onFailed(String e) {
                // The sender's failure text is shown as given.
                runOnUiThread(() -> ToastUtils.show(PreLoginActivity.this, e));
            }
        }, phone);
    }

    private void onLoginClicked() {
        if (!checkPhone()) {
            return;
        }
        String inputCode = codeEt.getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            ToastUtils.show(this, "请输入验证码!");
            return;
        }
        // The code returned by the SMS request is checked locally
        if (!inputCode.equals(verifyCode)) {
            ToastUtils.show(this, "验证码不正确!");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("authcode", inputCode);
        // The map is turned into JSON with the keys telephone and authcode.
        HttpClient.sendRequest(this, "1004", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // userid and token are required, and a missing one fails the whole login; sid
                    // and showid use optString and become empty strings when absent.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    UserSession session = UserSession.getInstance();
                    // userId and sessionId are static fields of UserSession, while token, phone,
                    // showId and userInfo belong to the shared instance.
                    UserSession.userId = data.getString("userid");
                    UserSession.sessionId = data.optString("sid");
                    session.token = data.getString("token");
                    session.phone = phone;
                    session.showId = data.optString("showid");
                    // The whole data object is kept as JSON text.
                    session.userInfo = data.toString();
                    session.save();
                } catch (JSONException e) {
                    ToastUtils.show(PreLoginActivity.this, "登录失败!");
                    return;
                }
                // Posted only after the session has been saved, so listeners refreshing on
                // login_complete see the new account.
                RxBus.get().post("refresh", new RefreshEvent("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.show(PreLoginActivity.this, error);
            }
        });
    }
}
