/*
 * Holds a popup view built on PopupItem.BaseView whose content is the popup_ai_video_create
 * layout; the outer class only groups it.
 */
package com.my.xze.xzui.popup;

import android.content.Context;

import com.my.app.R;

public final class AiVideoCreatePopup {

    public static final class AiVideoCreatePopupView extends PopupItem.BaseView<AiVideoCreatePopupView> {
        public AiVideoCreatePopupView(Context context) {
            super(context);
            setContentView(R.layout.popup_ai_video_create);
        }

    }


}
