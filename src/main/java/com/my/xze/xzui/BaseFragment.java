/*
 * Base fragment that forwards lifecycle and visibility changes to the tracking helpers and
 * provides status-bar styling helpers and a single replaceable tip dialog. Data loading happens
 * once, through loadDataIfReady, when three things hold: a subclass has set isReady, the fragment
 * is visible to the user, and it has not loaded yet. The destroyed flag set in onDestroy stops
 * later dialog dismissals from being posted.
 */
package com.my.xze.xzui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.belnoro.android.aop.FragmentTrackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.ui.dialog.TipDialog;

public class BaseFragment extends Fragment implements
        ChatClient, ConfigProvider {

    /**
     * Never set here; a subclass sets it once its views are usable, then calls loadDataIfReady.
     */
    protected boolean isReady = false;
    protected boolean hasLoaded = false;

    /**
     * For example, with isReady true, the fragment visible and hasLoaded false, onLoadData runs
     * and hasLoaded becomes true, so later calls do nothing. Nothing here resets hasLoaded.
     */
    protected void loadDataIfReady() {
        if (isReady && getUserVisibleHint() && !hasLoaded) {
            onLoadData();
            hasLoaded = true;
        }
    }

    public void onLoadData() {
    }

    protected void applyImmersionBarWithFlag(View view, boolean darkFont) {
        applyImmersionBarDetailed(view, darkFont, true);
    }

    /**
     * useAutoFlag switches keyboard handling; dark font and navigation icons both follow darkFont.
     */
    protected void applyImmersionBarDetailed(View view, boolean darkFont, boolean useAutoFlag) {
        ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(darkFont)
                .navigationBarDarkIcon(darkFont)
                .keyboardEnable(useAutoFlag)
                .keyboardMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void applyImmersionBarOnView(View view) {
        applyImmersionBarWithFlag(view, true);
    }

    /**
     * The parameters are used as they stand: sofInputAdjust sets dark font and icons, while
     * darkFont switches keyboard handling.
     */
    protected void applyImmersionBarSimple(View view, boolean sofInputAdjust, boolean darkFont) {
        ImmersionBar.with(this)
                .titleBarMarginTop(view)
                .statusBarDarkFont(sofInputAdjust)
                .navigationBarDarkIcon(sofInputAdjust)
                .keyboardEnable(darkFont)
                .keyboardMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
    }

    protected void applyImmersionBarNoFlag(View view, boolean darkFont) {
        // Passes darkFont into the font slot and true into the keyboard slot, so keyboard handling
        // is always on.
        applyImmersionBarSimple(view, darkFont, true);
    }

    public boolean isDetachedOrDestroyed() {
        return isDetached() || destroyed;
    }

    /**
     * Set only in onDestroy and never cleared, so once true it stays true for this instance.
     */
    boolean destroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen tracking runs after super, once the view exists, and before the fragment helper
        // is notified.
        GravityEngineHelper.getInstance().getGravityEngineSDK().trackViewScreen(this);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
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

    protected TipDialog commonDialog;

    public void showFragmentDialog(String content) {
        final FragmentActivity activity = getActivity();
        // A fragment that is not attached has no activity to post to, so nothing is shown.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous dialog is closed before being replaced, so only one stays on
                // screen.
                if (commonDialog != null) {
                    commonDialog.dismissDialog();
                }
                commonDialog = new TipDialog(activity, content, new TipDialog.CommonDialogListener() {
                    @Override
                    public void onDialogCancel() {

                    }
                });
                commonDialog.showDialog();

            }
        });
    }


    public void dismissFragmentDialog() {
        // Skipped after onDestroy, so no dismissal is posted for a destroyed fragment.
        if (commonDialog != null && !destroyed) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonDialog.dismissDialog();
                }
            });
        }
    }

}
