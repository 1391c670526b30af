/*
 * Holds a popup view built on PopupItem.BaseView that shows popup_copy_clear by default or any
 * layout id the caller supplies.
 */
package com.my.xze.xzui.popup;

import android.content.Context;

import com.my.app.R;

public final class CopyClearPopup {

    public static final class CopyClearPopupView extends PopupItem.BaseView<CopyClearPopupView> {
        public CopyClearPopupView(Context context) {
            super(context);
            setContentView(R.layout.popup_copy_clear);
        }

        /**
         * Lets a caller reuse this popup type with a different content layout.
         */
        public CopyClearPopupView(Context context, int resLayoutId) {
            super(context);
            this.setContentView(resLayoutId);
        }
    }
}
