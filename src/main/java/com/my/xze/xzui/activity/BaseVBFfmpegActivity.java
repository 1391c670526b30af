/*
 * Base for view-binding activities that run an FFmpeg command: when the tip dialog is dismissed,
 * the command held in backListener is cancelled, and any exception is only logged.
 */
package com.my.xze.xzui.activity;

import androidx.viewbinding.ViewBinding;

import com.my.ffmpeg.command.BaseFFmpegCommand;
import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.ui.dialog.TipDialog;
import com.my.xze.xzui.BaseVBActivity;
import debug.log.util.DebugLog;

public abstract class BaseVBFfmpegActivity<VB extends ViewBinding> extends BaseVBActivity<VB> implements ChatClient, ConfigProvider, ActivityCallback, TipDialog.CommonDialogListener {

    /**
     * Protected so subclasses can set it; null means there is nothing to cancel.
     */
    protected BaseFFmpegCommand backListener;

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();
        DebugLog.log("onBackClick");
        if (backListener != null) {
            try {
                backListener.cancel();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }
}
