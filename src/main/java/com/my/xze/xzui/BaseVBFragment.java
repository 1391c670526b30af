/*
 * Base for ViewBinding fragments: onCreateView inflates the binding from the subclass's generic
 * type. onViewCreated then registers with RxBus when the subclass declares @Subscribe methods,
 * calls initData through initFragmentData and reports the screen to the tracking helpers. Bus
 * registration and the binding follow the view lifecycle and end in onDestroyView, while the
 * destroyed flag set in onDestroy stops later loading-dialog calls. Visibility, resume, pause and
 * hidden changes are forwarded to FragmentTrackHelper.
 */
package com.my.xze.xzui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import cn.belnoro.android.aop.FragmentTrackHelper;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ContextProvider;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.ui.dialog.TipDialog;

import debug.log.util.DebugLog;

import java.lang.reflect.Method;

/**
 * 基础Fragment（ViewBinding版） - 支持ViewBinding绑定
 * - 支持沉浸式状态栏适配 - 支持事件总线绑定 - 提供加载弹窗 - 统一Fragment生命周期管理
 *
 * @param <VB> ViewBinding泛型
 */

public abstract class BaseVBFragment<VB extends ViewBinding> extends Fragment implements ChatClient, ContextProvider, ConfigProvider {

    // ==================== 成员变量 ====================
    /** ViewBinding实例 */
    protected VB binding;
    /** 加载弹窗 */
    protected TipDialog loadingDialog;
    /** 标记是否已销毁 */
    protected boolean destroyed = false;

    // ==================== 生命周期 ====================
    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container, which only supplies layout params; on failure
        // the error is logged and Fragment's default view is returned instead.
        try {
            // 创建binding实例
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            DebugLog.error( e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view, so a fragment whose view is destroyed and recreated,
        // as on the back stack, registers again each time, balanced by unregisterBus in
        // onDestroyView.
        registerBus();
        // 初始化Fragment数据
        initFragmentData();

        // 上报屏幕浏览
        GravityEngineHelper.getInstance().getGravityEngineSDK().trackViewScreen(this);

        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unregisterBus();
        binding = null;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Never reset, so once set both dialog methods return early for the rest of this instance.
        destroyed = true;
    }

    // ==================== 抽象方法（子类必须实现） ====================
    /** 初始化Fragment数据、视图 */
    protected abstract void initData();
    // ==================== 工具方法 ====================
    protected void applyImmersionBarForView(View view) {
        // The chain ends in applyImmersionBarWithFit(view, true, true): titleBar padding, dark bar
        // text and icons, keyboard handling on.
        applyFragmentImmersion(view, true);
    }
    protected void applyFragmentImmersion(View view, boolean enabled) {
        applyImmersionBarWithFit(view, enabled, true);
    }

    protected void applyImmersionBarDefault(View view, boolean enabled) {
        applyViewImmersion(view, enabled, true);
    }

    /**
     * enabled drives dark status-bar text and navigation icons, and the third flag turns keyboard
     * handling on; titleBarMarginTop offsets the view with a top margin, while titleBar below pads
     * it instead.
     */
    protected void applyViewImmersion(View view, boolean enabled, boolean statusBarDarkFont) {
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(enabled)
                .navigationBarDarkIcon(enabled)
                .keyboardEnable(statusBarDarkFont)
                .keyboardMode(16)
                .init();
    }

    protected void applyImmersionBarWithFit(View view, boolean enabled, boolean statusBarDarkFont) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(enabled)
                .navigationBarDarkIcon(enabled)
                .keyboardEnable(statusBarDarkFont)
                .keyboardMode(16)
                .init();
    }

    /** 显示加载弹窗 */
    public void showLoadingDialog(final String msg){
        // These checks run on the calling thread before posting; the Runnable calls getActivity
        // again when it actually runs.
        if (getActivity() == null || destroyed) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog == null){
                    // The dialog is created once with a listener whose callbacks do nothing, and
                    // later calls only replace its message.
                    loadingDialog = new TipDialog(getActivity(), msg, new TipDialog.CommonDialogListener() {
                        @Override
                        public void onDialogDismiss() {

                        }

                        @Override
                        public void onDialogCancel() {

                        }

                        @Override
                        public void onDialogConfirm() {

                        }
                    });
                }else{
                    loadingDialog.updateMessage(msg);
                }
                loadingDialog.showDialog();
            }
        });
    }

    /** 关闭加载弹窗 */
    public void dismissLoadingDialog(){
        // Skips when no dialog exists, the fragment is destroyed or it is no longer attached to an
        // Activity.
        if(loadingDialog != null && !destroyed && getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.dismissDialog();
                }
            });
        }
    }

    /** 注册事件总线 */
    private void registerBus() {
        if (hasBusSubscriber()) {
            RxBus.get().register(this);
        }
    }

    /** 取消事件总线注册 */
    private void unregisterBus() {
        if (hasBusSubscriber()) {
            RxBus.get().unregister(this);
        }
    }

    /** 判断是否存在Bus订阅方法 */
    private boolean hasBusSubscriber() {
        Class<?> clazz = this.getClass();
        // Same upward walk as in BaseVBActivity, stopping before BaseVBFragment: a Subscribe
        // method declared anywhere between the runtime class and this base is enough to register.
        while (clazz != null && clazz != BaseVBFragment.class && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /** 统一Fragment数据初始化入口 */
    protected void initFragmentData() {
        // Sits between onViewCreated and initData, so a subclass can override it to run code
        // before or after initData.
        initData();
    }

    /** 获取ViewBinding实例 */
    public VB getBinding() {
        // Null before onCreateView, after onDestroyView, or when inflation failed.
        return binding;
    }
}
