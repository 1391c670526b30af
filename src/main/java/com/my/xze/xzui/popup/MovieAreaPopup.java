/*
 * Holds a popup view built on PopupItem.BaseView whose content is the popup_movie_area layout.
 */
package com.my.xze.xzui.popup;

import android.content.Context;

import com.my.app.R;

public final class MovieAreaPopup  {

    public static final class MovieAreaPopupView extends PopupItem.BaseView<MovieAreaPopupView> {
        public MovieAreaPopupView(Context context) {
            super(context);
            setContentView(R.layout.popup_movie_area);
        }

    }
}
