/*
 * Adds a second lazily created loading dialog to BaseActivity and routes the common-dialog calls
 * to it. Both calls post to the UI thread, so they may be made from background threads. The
 * content text passed in is not displayed.
 */
package com.my.xze.xzui;

import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.ui.dialog.LoadingDialog2;

public abstract class BaseAILoadActivity extends BaseActivity implements ActivityCallback {

    protected LoadingDialog2 loadingDialog2;


    @Override
    public void showCommonDialog(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 == null) {
                    loadingDialog2 = new LoadingDialog2(BaseAILoadActivity.this);
                }
                // Progress restarts from zero each time, so a reused dialog does not resume from
                // its last value.
                loadingDialog2.startFakeProgress(0);
                loadingDialog2.show();
            }
        });
    }

    @Override
    public void dismissCommonDialog() {
        // If the dialog was never shown, there is nothing to dismiss and nothing is posted.
        if (loadingDialog2 != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog2.dismiss();
                }
            });
        }
    }
}
