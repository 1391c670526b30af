/*
 * Shows a fixed layout and closes from its confirm button. It has no listener and returns nothing
 * to the caller.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.my.app.R;

/** The members' rights, with a button that closes it. */
public class MembershipDialog extends Dialog {
    public MembershipDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_membership);
        // Only this button is wired here; other ways of closing follow the dialog's defaults.
        findViewById(R.id.m_sure_tv).setOnClickListener(v -> dismiss());
    }
}
