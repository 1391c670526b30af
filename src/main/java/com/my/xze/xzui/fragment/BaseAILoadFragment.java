/*
 * Gives subclasses one loading dialog that shows text and restarts its progress from zero, and
 * reports a screen view to the analytics SDK once the view is created. Show and dismiss both go
 * through post, so they run in the order they were requested, and each touches the dialog only
 * inside its runnable.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.xze.contract.LoadingDialogView;
import com.my.xze.contract.FragmentView;
import com.my.xze.utils.GravityEngineHelper;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.ui.dialog.LoadingDialog2;

public abstract class BaseAILoadFragment extends BaseFragment implements FragmentView, LoadingDialogView {

    protected LoadingDialog2 loadingDialog;

    @Override
    public void showFragmentDialog(String s) {
        post(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on the first show and reused afterwards, so later shows
                // pass their text through showDialogWithText instead.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(requireActivity(), s);
                }
                loadingDialog.showDialogWithText(s);
                loadingDialog.startFakeProgress(0);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void dismissFragmentDialog() {
        // The check runs once posted, after any show request posted before it, so that show is
        // dismissed too.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GravityEngineHelper.getInstance().getGravityEngineSDK().trackViewScreen(this);
    }


}
