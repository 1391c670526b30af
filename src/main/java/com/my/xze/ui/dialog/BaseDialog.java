/*
 * A Dialog with the platform's default theme and nothing added.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** The app's plain dialog. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
