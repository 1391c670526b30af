/*
 * Shows each suggested search word as the text of an item_option cell.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;

/**
 * The suggested search words of the search screen, one cell each.
 */
public class TrendingSearchAdapter extends BaseGroupAdapter<String> {

    public TrendingSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_option;
    }

    /**
     * The cell's root view itself must be the TextView, since bind casts itemView directly.
     */
    @Override
    protected void bind(@NonNull ViewHolder holder, String item, int position) {
        ((TextView) holder.itemView).setText(item);
    }
}
