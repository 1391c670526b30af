/*
 * Reuses FunctionMenuAdapter's binding and changes only the layout, to item_mine_menu.
 */
package com.my.xze.ui.adapter;

import android.content.Context;

import com.my.app.R;

/**
 * List adapter of the profile tab's menus: each row shows the entry's icon and title. The list is
 * the caller's own, so changes to it show after notifyDataSetChanged.
 */
public class MenuAdapter extends FunctionMenuAdapter {

    public MenuAdapter(Context context) {
        super(context, R.layout.item_mine_menu);
    }
}
