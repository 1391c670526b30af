/*
 * Two paths end in enterHome. A stored consent flag goes there at once. Otherwise the activity
 * registers on the bus, opens StatementActivity, and waits for an agree or refuse event under the
 * "refresh" tag. waitingForConsent records that registration, so onDestroy unregisters exactly
 * when a register happened.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.config.RemoteConfig;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.rxbus.EventAction;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

/**
 * The launcher. On the first run it shows the privacy consent (StatementActivity) and waits for
 * the answer it posts; once the user has agreed, this and every later run start the SDKs, fetch the
 * remote settings (1145) and go on to the home screen when they are answered, or could not be. A
 * refusal closes the app without starting anything, so the next run asks again.
 */
public class SplashActivity extends BaseActivity {

    /** Kept once the user has agreed to the privacy terms. */
    private static final String KEY_AGREED = "privacy_agreed";

    /**
     * True only on the path that registered with RxBus.
     */
    private boolean waitingForConsent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // SPUtils.get returns an Object, so it is cast. The default false applies on the first
        // run.
        if ((Boolean) SPUtils.get(KEY_AGREED, false)) {
            enterHome();
            return;
        }
        waitingForConsent = true;
        // Registered before StatementActivity starts, so its answer cannot arrive before this
        // subscriber exists.
        RxBus.get().register(this);
        startActivity(new Intent(this, StatementActivity.class));
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        // Events of any other type on the "refresh" tag are ignored.
        if (EventAction.agree_xieyi.equals(event.type)) {
            // Saved before enterHome, so later runs skip the consent screen.
            SPUtils.put(KEY_AGREED, true);
            enterHome();
        } else if (EventAction.refuse_xieyi.equals(event.type)) {
            finish();
        }
    }

    private void enterHome() {
        // Set first, ahead of the SDK start and the config fetch.
        AppConfig2.isAgreed = true;
        XzeApplication.getInstance2().initSdks();
        // Success and failure both call openHome, so the launch never stops at the splash because
        // of this request.
        RemoteConfig.getInstance().fetchRemoteConfig(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                openHome();
            }

            @Override
            public void onFailed(String errorType) {
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finished after starting home, so back from the home screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitingForConsent) {
            RxBus.get().unregister(this);
        }
    }
}
