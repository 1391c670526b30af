/*
 * Inflates a view binding of the subclass's VB type and runs onLazyLoad once, the first time the
 * view exists and the fragment counts as resumed. Three flags hold that state: viewCreated and
 * lazyLoaded are only ever set, while resumed is set and cleared by onResume/onPause, by the view
 * lifecycle observer and by the old visibility hint. Each path that can make the condition true
 * calls tryLazyLoad, and its lazyLoaded check keeps repeated calls harmless. lazyLoad lets a
 * caller skip the resumed check.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.ViewBindingUtil;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.my.xze.contract.BindingView;
import com.my.xze.contract.FragmentView;
import com.my.xze.contract.LazyLoadView;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.xzui.BaseFragment;

import debug.log.util.DebugLog;

public abstract class BaseVBFragment2<VB extends ViewBinding> extends BaseFragment
        implements LazyLoadView, BindingView, FragmentView {

    protected VB binding;

    /**
     * None of these flags is reset here, so after one load onLazyLoad never runs again for this
     * instance, even if the view is recreated.
     */
    private boolean viewCreated = false;
    private boolean lazyLoaded = false;
    private boolean resumed = false;

    /**
     * 视图已创建且处于可见状态时，只触发一次懒加载
     */
    private void tryLazyLoad() {
        if (viewCreated && resumed && !lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();     // 懒加载数据
        }
    }

    /**
     * 监听 ViewLifecycleOwner 的 ON_RESUME / ON_PAUSE
     */
    private void observeLifecycle() {
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    resumed = true;
                    tryLazyLoad();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    resumed = false;
                }
            }
        });
    }


    /**
     * This needs only the view to exist; before onViewCreated, or after the first load, it does
     * nothing.
     */
    public void lazyLoad() {
        if (!viewCreated || lazyLoaded) return;
        lazyLoaded = true;
        onLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation throws, the message is logged, binding is not assigned and the base class's
        // view is used.
        try {
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            DebugLog.logError(e.getMessage());
        }
        return super.onCreateView(inflater,container,savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        tryLazyLoad();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before initView and before the check below, so initView always runs
        // before onLazyLoad. The check here fires only if resumed is already true, for example
        // from a visibility hint.
        viewCreated = true;
        initView();

        observeLifecycle();   // 监听 ON_RESUME / ON_PAUSE

        // 首次加载：只有 viewCreated + resumed 都满足只会触发一次
        tryLazyLoad();

        GravityEngineHelper.getInstance().getGravityEngineSDK().trackViewScreen(this);

    }

    protected void initView() {
        // binding 加载完成后再初始化 UI
    }


    protected void onLazyLoad() {
        // 子类加载数据
    }


    public VB getBinding() {
        return binding;
    }

    /** Drops the binding when the fragment goes, so that it keeps no views alive. */
    protected void releaseBinding() {
        binding = null;
    }

    /** Shows a failed task's message in a dialog. */
    protected void showTaskError(String message) {
        MessageDialog.show("温馨提示", message, "确定");
    }


    /**
     * A visible hint counts as resumed and a hidden hint as paused.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumed = true;
            tryLazyLoad();
        } else {
            resumed = false;
        }
    }

}
