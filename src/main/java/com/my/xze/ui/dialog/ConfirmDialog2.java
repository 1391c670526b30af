/*
 * Fills in the title, message and both buttons through the ConfirmDialog3 setters just before the
 * base class's onCreate runs. The text therefore depends on the fields as they stand when the
 * dialog is first created.
 */
package com.my.xze.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.my.xze.common.callback.OnConfirmListener;

/**
 * Asks the user to accept the membership agreement (and, for a subscription, the renewal
 * agreement) before paying. Only "同意" calls the listener; "取消" just closes the dialog.
 */
public class ConfirmDialog2 extends ConfirmDialog3 {

    private OnConfirmListener listener;

    /** 1 for a subscription product, which also needs the renewal agreement. */
    private int subscribeType;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setOnConfirmListener. Both write the same field, so the later call wins.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    /** Must be called before show: the message is built when the dialog is first created. */
    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleText("温馨提示");
        // Any subscribeType other than 1, including the default 0, gets the shorter message.
        setMessage(subscribeType == 1 ? "请阅读并同意《会员协议》和《续费协议》" : "请阅读并同意《会员协议》");
        setNegativeButton("取消", null);
        setPositiveButton("同意", 0, 0, v -> {
            // With no listener set, tapping 同意 calls nothing here.
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Called after the setters, so the base's onCreate runs with the title, message and
        // buttons already set.
        super.onCreate(savedInstanceState);
    }
}
