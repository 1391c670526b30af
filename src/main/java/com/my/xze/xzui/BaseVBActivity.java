/*
 * Base for ViewBinding screens. onCreate inflates the binding from the subclass's generic type and
 * sets it as content. It registers with RxBus when the subclass declares @Subscribe methods,
 * styles the status bar and locks portrait unless shouldLockPortrait says otherwise. It then calls
 * initViews, wires the back button and starts watching the keyboard. Keyboard changes go out on
 * RxBus, getResources keeps AutoSize density tied to a 414 dp width, and onDestroy unregisters the
 * bus and drops the binding.
 */
package com.my.xze.xzui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mingyang.common.CommonManager;
import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.utils.Utils;
import com.my.xze.ui.dialog.TipDialog;

import debug.log.util.DebugLog;

import java.lang.reflect.Method;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * 基础Activity（ViewBinding版）
 * - 支持ViewBinding自动绑定、沉浸式状态栏、统一返回、加载弹窗、事件总线、屏幕适配
 * - 子类必须实现initViews方法，用于视图和数据初始化
 *
 * @param <VB> ViewBinding泛型
 */
public abstract class BaseVBActivity<VB extends ViewBinding> extends AppCompatActivity
        implements ChatClient, ConfigProvider, ActivityCallback , TipDialog.CommonDialogListener {

    // ==================== 成员变量 ====================
    /** ViewBinding实例，供子类使用 */
    protected VB binding;
    /** Activity 标题（子类可复用）*/
    protected String title = "";
    /** 加载弹窗 */
    protected TipDialog loadingDialog;
    /** 键盘是否可见的缓存值 */
    private boolean keyboardVisible = false;

    // ==================== 抽象方法（子类必须实现） ====================
    /**
     * 初始化视图与数据（子类在此完成列表初始化、点击事件等）
     */
    protected abstract void initViews();

    // ==================== 生命周期 ====================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProcessPhoenix 重启进程中直接返回
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            // In a ProcessPhoenix restart process nothing below runs, so binding stays null,
            // initViews is never called and neither the bus nor the keyboard listener is set up.
            return;
        }
        // 初始化ViewBinding并设置Content
        try {
            // inflateWithGeneric resolves the binding class from the subclass's VB type argument;
            // if it throws, the error is only logged and the remaining setup still runs, so
            // initViews would see a null binding.
            binding = ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception e) {
            DebugLog.error(e.getMessage());
        }
        registerBus();
        // 状态栏设置
        Utils.setStatusBarFullTransparent(this);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // 强制竖屏（子类可通过shouldLockPortrait返回false覆盖）
        if (shouldLockPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 初始化视图和数据
        init();
        // Registered on every normally created instance, and visibility changes reach other code
        // only through the RxBus posts made by setKeyboardVisible.
        setupKeyboardListener();
    }

    /**
     * 初始化视图与返回按钮
     */
    private void init() {
        // initViews runs after setContentView and before initBackButton, so a click listener a
        // subclass sets on m_back_iv in initViews is replaced by the back handler.
        initViews();
        initBackButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // After process death the restored Activity may run before shared state is rebuilt:
            // missing data triggers a full application reinit, data with a missing context only
            // re-initialises CommonManager, and any exception while checking also falls back to
            // reinit.
            if (CommonManager.getInstance().getData() == null) {
                XzeApplication.getInstance2().reinit();
            } else if (CommonManager.getInstance().getContext() == null) {
                CommonManager.getInstance().init(XzeApplication.getInstance2());
            }
        } catch (Exception e) {
            XzeApplication.getInstance2().reinit();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only the uiMode from the override survives and every other field is copied from the base
        // context's configuration, so an override carrying night mode plus a larger font scale
        // ends up with night mode and the base font scale; a null override is passed on unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        binding = null;
    }

    // ==================== 沉浸式状态栏 ====================
    /**
     * 使用默认参数设置沉浸式状态栏
     */
    protected void applyDefaultImmersionBar() {
        applyImmersionBar(null, true, false);
    }

    /**
     * 为指定View设置沉浸式状态栏
     * @param view 需要被预留空间的View
     */
    protected void applyImmersionBarWithFit(View view) {
        applyImmersionBar(view, true, false);
    }

    /**
     * The second flag drives both dark status-bar text and dark navigation icons, the third turns
     * ImmersionBar keyboard handling on, and titleBar pads fitView by the status bar height.
     */
    protected void applyImmersionBar(View fitView, boolean fitSystemWindow, boolean statusBarFontDark) {
        ImmersionBar.with(this)
                .titleBar(fitView)
                .statusBarDarkFont(fitSystemWindow)
                .navigationBarDarkIcon(fitSystemWindow)
                .keyboardEnable(statusBarFontDark)
                .keyboardMode(16)
                .init();
    }

    /**
     * 为指定View设置沉浸式
     * @param view 目标View
     */
    protected void applyImmersionBarForView(View view) {
        applyViewImmersion(view, false, false);
    }

    /**
     * Same flag mapping as applyImmersionBar, but titleBarMarginTop moves the view down with a top
     * margin instead of padding it.
     */
    protected void applyViewImmersion(View view, boolean fitSystemWindow, boolean statusBarFontDark) {
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(fitSystemWindow)
                .navigationBarDarkIcon(fitSystemWindow)
                .keyboardEnable(statusBarFontDark)
                .keyboardMode(16)
                .init();
    }

    /**
     * 设置键盘可见状态监听（子类需要软键盘联动时可调用）
     */
    protected void setupKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(this, this::setKeyboardVisible);
    }

    private void setKeyboardVisible(boolean visible) {
        // Posts only on a change, so reports of true then true produce one message; since the
        // cache starts false, an initial hidden report posts nothing.
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            RxBus.get().post(new KeyboardVisibilityMessage(keyboardVisible));
        }
    }

    // ==================== 返回 ====================
    /**
     * 初始化返回按钮（查找 id 为 m_back_iv 的控件）
     */
    protected void initBackButton() {
        View backBtn = findViewById(R.id.m_back_iv);
        if (backBtn != null) {
            backBtn.setOnClickListener(v -> onBackClicked(v));
        }
    }

    /**
     * 返回按钮点击事件
     *
     * @param view 当前被点击的控件
     */
    
    private void onBackClicked(View view) {
        finish();
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    // ==================== 加载弹窗 ====================
    /**
     * 显示加载弹窗
     *
     * @param msg 提示文字
     */
    public void showLoadingDialog(String msg) {
        // Posted to the UI thread so worker threads may call it; the first call creates the dialog
        // with this Activity as listener, later calls reuse it and only swap the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new TipDialog(BaseVBActivity.this, msg, BaseVBActivity.this);
                } else {
                    loadingDialog.updateMessage(msg);
                }
                loadingDialog.showDialog();
            }
        });
    }

    /**
     * 关闭加载弹窗
     */
    public void dismissLoadingDialog() {
        // The null check runs on the calling thread, so if no dialog was ever shown nothing is
        // posted.
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismissDialog();
                }
            });
        }
    }

    // ==================== 事件总线 ====================
    private void registerBus() {
        // Only instances whose class declares a method annotated with Subscribe are registered with
        // the bus.
        if (hasBusSubscriber()) {
            RxBus.get().register(this);
        }
    }

    private void unregisterBus() {
        // Uses the same reflective check as registerBus, so unregister is attempted exactly for
        // the classes registerBus would register.
        if (hasBusSubscriber()) {
            RxBus.get().unregister(this);
        }
    }

    private boolean hasBusSubscriber() {
        Class<?> clazz = this.getClass();
        // Walks from the runtime class up to, but excluding, BaseVBActivity; getDeclaredMethods
        // sees only each class's own methods, so the walk is what finds a Subscribe method
        // declared in A for an instance of B extends A extends BaseVBActivity.
        while (clazz != null && clazz != BaseVBActivity.class && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    // ==================== 工具方法 ====================
    /** Shows the title in the included title bar (title_tv), else as setTitleText does. */
    protected void setToolbarTitle(String title) {
        TextView toolbarTitle = (TextView) findViewById(R.id.title_tv);
        if (toolbarTitle == null) {
            setTitleText(title);
        } else {
            this.title = title;
            toolbarTitle.setText(title);
        }
    }

    protected void setTitleText(String title) {
        // The title is stored even when m_title_tv is absent, so subclasses can still read it.
        this.title = title;
        TextView titleTv = (TextView) findViewById(R.id.m_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * 获取ViewBinding实例
     */
    public VB getBinding() {
        return binding;
    }

    @Override
    public Resources getResources() {
        // Density is re-applied on every call, but only after AutoSize is initialised and only on
        // the main thread; other threads get the resources unchanged.
        if (AutoSize.checkInit() && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), 414f, true);
        }
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape triggers a conversion here; other orientations rely on getResources.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AutoSize.autoConvertDensity(this, 414f, true);
        }
    }

    /**
     * 子类禁止强制竖屏时返回 false；默认竖屏
     */
    protected boolean shouldLockPortrait() {
        return true;
    }

    /**
     * 当前 Activity 是否存活（未 finish 且未 destroy，兼容 API 17+）
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        // isDestroyed exists from API 17, so older devices are judged on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return false;
        return true;
    }

    /**
     * 当前 Activity 是否已销毁或即将销毁
     */
    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down is inspected, the focused view may be null and is passed to
        // shouldHideKeyboard as is, and the event always continues to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 键盘显示状态变化事件，可在 {@link com.hwangjr.rxbus.RxBus} 订阅
     */
    public static class KeyboardVisibilityMessage {
        public final boolean visible;

        public KeyboardVisibilityMessage(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * The Activity is the listener of its own loading dialog, and all three callbacks do nothing
     * unless a subclass overrides them.
     */
    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogConfirm() {

    }
}
