/*
 * Binds a phone number to the signed-in user. The user enters a number, asks for an SMS code, then
 * submits the code. All four click listeners lead to onViewClicked, which checks the input and
 * then either requests a code or submits the bind. Network callbacks post messages to the handler,
 * which shows toasts, starts the 60-second resend countdown or closes the screen. The countdown is
 * a Runnable that reposts itself on the same handler. The code and number from a successful SMS
 * request are kept in fields and must match the input before the bind is sent.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.common.PhoneUtils;
import com.my.baseutils.toast.ToastUtils;
import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.BindMobileRequest;
import com.my.xze.api.request.SmsCodeSender;
import com.my.xze.config.VipManager;
import com.my.xze.network.db.UserSession;
import com.my.app.R;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

public class BindMobileActivity extends BaseActivity {
    /**
     * Values of msg.what read by the handler; MSG_ERROR_FINISH shows a toast before finishing,
     * while MSG_FINISH finishes without one.
     */
    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_SHOW_ERROR = 1;
    private static final int MSG_FINISH = 3;
    private static final int MSG_ERROR_FINISH = 4;
    private LinearLayout rootLayout;
    private TextView titleTv;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView codeTv;
    private GradientView skipView;
    private View skipButton;
    private View backButton;
    private View codeButton;
    private View bindButton;
    /**
     * Both come from intent extras; an empty status shows the skip view, and a successful bind
     * sets status to "onSuccess".
     */
    String type;
    String status;
    String phone;
    /**
     * Set only by a successful SMS callback, so the code stays tied to the number it was sent to.
     */
    String verifyCode;
    String verifyPhone;
    String inputCode;
    private final int COUNTDOWN_SECONDS = 60;
    /**
     * Seconds left before the code can be requested again; it is reset to COUNTDOWN_SECONDS once
     * it falls below zero.
     */
    private int countdown;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive while the activity is finishing are dropped, so no toast or
            // countdown starts on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_SENT: {
                    ToastUtils.show(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                }
                case MSG_SHOW_ERROR: {
                    String errorMsg = (String) msg.obj;
                    ToastUtils.show(BindMobileActivity.this, errorMsg);
                    break;
                }
                case MSG_FINISH: {
                    finish();
                    break;
                }
                case MSG_ERROR_FINISH: {
                    String errorMsg = (String) msg.obj;
                    ToastUtils.show(BindMobileActivity.this, errorMsg);
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        Utils.setStatusBar(BindMobileActivity.this, rootLayout);
        titleTv.setText("手机绑定");
        countdown = COUNTDOWN_SECONDS;
        // The skip option is offered only when the caller passed no status extra.
        if (StringUtil.isEmpty(status)) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with the system back key triggers the same VIP status check as the back and skip
        // buttons.
        VipManager.getInstance(this).checkVipStatus("", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages and the self-reposting countdownRunnable, so neither runs against
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);
        phoneEt = rootView.findViewById(R.id.m_phone_et);
        codeEt = rootView.findViewById(R.id.m_code_et);
        codeTv = rootView.findViewById(R.id.m_code_tv);
        skipView = rootView.findViewById(R.id.m_skip_tv);
        // skipView and skipButton are the same m_skip_tv view, and codeTv and codeButton are both
        // m_code_tv.
        skipButton = rootView.findViewById(R.id.m_skip_tv);
        backButton = rootView.findViewById(R.id.m_back_iv);
        codeButton = rootView.findViewById(R.id.m_code_tv);
        bindButton = rootView.findViewById(R.id.m_bind_tv);
        skipButton.setOnClickListener((View view) -> {
            onSkipClicked(view);
        });
        backButton.setOnClickListener((View view) -> {
            onBackClicked(view);
        });
        codeButton.setOnClickListener((View view) -> {
            onCodeClicked(view);
        });
        bindButton.setOnClickListener((View view) -> {
            onBindClicked(view);
        });
    }

    /**
     * Each click wrapper sends the view to onViewClicked, which branches on its id, and then
     * reports the click to the tracking helper.
     */
    private void onSkipClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCodeClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onBindClicked(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown shows 60s, and the runs that follow each second show 59 down
            // to 0. The 61st run takes countdown to -1, restores the label and makes the button
            // clickable again.
            countdown--;
            if (countdown >= 0) {
                codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                codeTv.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                codeTv.setText("获取验证码");
                countdown = COUNTDOWN_SECONDS;
                codeTv.setClickable(true);
                codeTv.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    private void startCountdown() {
        // Turns off clicks on the code button so no second SMS can be requested until the
        // countdown reaches its else branch.
        codeTv.setClickable(false);
        codeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        codeTv.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void requestVerifyCode() {
        // Keeps the number this request was sent for, because the phone field is overwritten on
        // every later click before the callback returns.
        final String requestPhone = phone;
        new SmsCodeSender(this).sendSmsCode(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                verifyCode = response;
                verifyPhone = requestPhone;
                // The UI work is handed to the handler instead of being done in the callback.
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }

            @Override
            public void onFailed(String e) {
                // The error text travels in msg.obj and is shown by the MSG_SHOW_ERROR branch.
                Message message = new Message();
                message.obj = e;
                message.what = MSG_SHOW_ERROR;
                handler.sendMessage(message);
            }
        }, phone);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            // Back and skip share one path: a VIP status check, then closing the screen.
            case R.id.m_skip_tv: {
                VipManager.getInstance(this).checkVipStatus("", null);
                finish();
                break;
            }
            case R.id.m_code_tv: {
                // The field is read again on every click, so the number checked is always the one
                // now typed.
                phone = phoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                }
                if (!PhoneUtils.isValidPhone(phone)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }
                requestVerifyCode();
                break;
            }
            case R.id.m_bind_tv: {
                phone = phoneEt.getText().toString();
                inputCode = codeEt.getText().toString();
                // The checks run in order and each one returns early, so only the first problem
                // found is shown.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(BindMobileActivity.this, "请输入手机号!");
                    return;
                }
                if (!PhoneUtils.isValidPhone(phone)) {
                    ToastUtils.show(BindMobileActivity.this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.show(BindMobileActivity.this, "请输入验证码!");
                    return;
                }
                // The code returned by the SMS request is checked here, then by the server with the bind
                if (!inputCode.equals(verifyCode) || !phone.equals(verifyPhone)) {
                    // verifyCode is null until a code has been sent, and equals(null) is false, so
                    // a bind tried before any request always stops here. The same happens if the
                    // number was edited after the code was sent.
                    ToastUtils.show(BindMobileActivity.this, "验证码不正确!");
                    return;
                }
                submitBind();
                break;
            }

        }
    }

    private void submitBind() {
        // The number goes into the session and is saved before the request runs; the failure path
        // does not undo this.
        UserSession.getInstance().phone = phone;
        UserSession.getInstance().save();
        new BindMobileRequest(this, inputCode).execute(new BindMobileRequest.BindMobileCallback() {
            @Override
            public void onSuccess(String response) {
                status = "onSuccess";
                VipManager.getInstance(BindMobileActivity.this).checkVipStatus("", null);
                // Tells subscribers of the "refresh" tag that the login data changed, so they can
                // reload it.
                RxBus.get().post("refresh", new RefreshEvent("login_complete"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                // On failure only a toast is shown, and the screen stays open for another try.
                Message message = new Message();
                message.what = MSG_SHOW_ERROR;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }
}
