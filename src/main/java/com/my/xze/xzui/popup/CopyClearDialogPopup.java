/*
 * Holds a popup view built on PopupItem.BaseView showing popup_copy_clear, the same layout
 * CopyClearPopup uses by default.
 */
package com.my.xze.xzui.popup;

import android.content.Context;

import com.my.app.R;

public final class CopyClearDialogPopup {

    public static final class CopyClearDialogPopupView extends PopupItem.BaseView<CopyClearDialogPopupView> {
        public CopyClearDialogPopupView(Context context) {
            super(context);
            setContentView(R.layout.popup_copy_clear);
        }

    }
}
