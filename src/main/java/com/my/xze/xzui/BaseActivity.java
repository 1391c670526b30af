/*
 * Base screen that sets up the layout, view binding, a transparent status bar, portrait lock and
 * the back button in a fixed order, then hands off to the subclass's initView. It also offers
 * helpers for status-bar styling, a loading dialog and a tip dialog, each created lazily and
 * driven on the UI thread. getResources rescales density on every call so layouts keep a fixed
 * design width. On state restore after the process was rebuilt, it either re-initialises the
 * shared CommonManager or restarts the app.
 */
package com.my.xze.xzui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.mingyang.common.CommonManager;
import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.utils.Utils;
import com.my.xze.ui.dialog.LoadingDialog2;
import com.my.xze.ui.dialog.TipDialog;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity implements
        ChatClient, ConfigProvider, ActivityCallback {

    /**
     * Updated by both setTitleBarText and updateTitle, so it holds whichever was called last.
     */
    protected String title = "";

    protected TipDialog commonDialog;
    protected LoadingDialog2 loadingDialog;
    /**
     * Set in onCreate and released in onDestroy; it stays null if onCreate did not reach the bind
     * call.
     */
    private Unbinder unbinder = null;

    protected abstract int getLayoutId();

    /**
     * 是否锁定竖屏（默认 true）。
     * 子类需要支持横竖屏时覆写此方法返回 false。
     */
    protected boolean shouldLockPortrait() {
        return true;
    }

    protected abstract void initView();

    /**
     * True from the moment finish() is called, which is earlier than destruction; callers can use
     * it to skip UI work.
     */
    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up views in it;
        // initView runs last so subclasses see bound views and the final window flags.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        Utils.setStatusBarFullTransparent(this);
        // The light status-bar flag exists only from API 23 (M), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (shouldLockPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        init();
    }

    private void init() {
        initView();
        initBackButton();
    }

    /**
     * Layouts without m_back_iv are allowed; they simply get no back handler.
     */
    protected void initBackButton() {
        View backButton = findViewById(R.id.m_back_iv);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * The title is stored even when the layout has no m_title_tv view.
     */
    protected void setTitleBarText(String s) {
        this.title = s;
        TextView t = findViewById(R.id.m_title_tv);
        if (t != null) {
            t.setText(s);
        }
    }

    /**
     * Unlike setTitleBarText, this sets the activity title and does not touch m_title_tv.
     */
    protected void updateTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The parameters are used as they stand: navBar sets dark status-bar font and navigation
     * icons, while darkFont switches keyboard handling on or off.
     */
    protected void applyImmersionBarOnViewFlags(View view, boolean navBar, boolean darkFont) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(navBar)
                .navigationBarDarkIcon(navBar)
                .keyboardEnable(darkFont)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void applyImmersionBarForView(View view, boolean darkFont) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void applyDefaultImmersionBar() {
        // Passing null applies the styling without marking any view as the title bar.
        applyImmersionBarForView(null, true);
    }

    protected void applyImmersionBarOnView(View view) {
        applyImmersionBarForView(view, true);
    }

    protected void applyImmersionBarNoFit(View view) {
        // Passes false, so the status bar uses light font and light navigation icons.
        applyImmersionBarFits(view, false);
    }

    /**
     * Uses titleBarMarginTop, so the view is shifted by a top margin rather than by titleBar as in
     * the other helpers.
     */
    protected void applyImmersionBarFits(View view, boolean darkFont) {
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    @Override
    public Resources getResources() {
        // Density is converted against a 414 dp width on every call, and only on the main thread
        // once AutoSize is initialised. Other threads get the resources unchanged.
        if (AutoSize.checkInit() && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }



    /**
     * Reuses one dialog instance and resets its progress to 0 before each show.
     */
    private void showLoadingDialogInternal() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }

        loadingDialog.startFakeProgress(0);
        loadingDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super, so normal touch dispatch is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Hide the keyboard when touching outside the focused view
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showLoading() {
        // Safe to call from any thread, because the dialog work is posted to the UI thread.
        runOnUiThread(() -> showLoadingDialogInternal());
    }

    private void dismissDialogInternal() {
        loadingDialog.dismiss();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            runOnUiThread(() -> dismissDialogInternal());
        }
    }

    @Override
    public void showCommonDialog(String content) {
        // Any dialog already showing is dismissed and replaced, so at most one tip dialog is open.
        // Its confirm and cancel callbacks do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (commonDialog != null) {
                    commonDialog.dismissDialog();
                    commonDialog = null;
                }
                if (commonDialog == null) {
                    commonDialog = new TipDialog(BaseActivity.this, content, new TipDialog.CommonDialogListener() {
                        @Override
                        public void onDialogConfirm() {

                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
                }

                commonDialog.showDialog();
            }
        });
    }

    public void dismissCommonDialog() {
        if (commonDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonDialog.dismissDialog();
                }
            });
        }
    }


    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the process is recreated, a missing config restarts the app, a missing context
        // alone is re-initialised, and any exception during the check also restarts.
        try {
            if (CommonManager.getInstance().getConfig() == null) {
                XzeApplication.getInstance2().restartApp();
            } else {
                if (CommonManager.getInstance().getContext() == null) {
                    CommonManager.getInstance().init(XzeApplication.getInstance2());
                }
            }
        } catch (Exception e) {
            XzeApplication.getInstance2().restartApp();
        }
    }

}
