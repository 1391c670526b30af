/*
 * A bottom-aligned choice of payment method. Each pay button dismisses the dialog and then passes
 * its number to the listener set beforehand. The cancel button only dismisses, so the listener
 * hears nothing.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;

/**
 * Picks how to pay: the listener gets 1 for WeChat Pay and 2 for Alipay, then the dialog closes.
 */
public class PayDialog extends Dialog {
    private ItemClickListener listener;

    public PayDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setOnPayItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        // The gravity is set on the window after setContentView and pins the dialog to the bottom
        // of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        findViewById(R.id.m_wechat_pay_tv).setOnClickListener(v -> choose(1));
        findViewById(R.id.m_alipay_tv).setOnClickListener(v -> choose(2));
        findViewById(R.id.m_cancel_tv).setOnClickListener(v -> dismiss());
    }

    private void choose(int item) {
        // The dialog is dismissed before the listener runs, so it is already closing when the
        // payment starts. With no listener, the choice is dropped.
        dismiss();
        if (listener != null) {
            listener.onItemsClick(item);
        }
    }
}
