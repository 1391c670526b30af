/*
 * Binds each rewrite kind's text directly onto the item view, which must itself be a TextView, and
 * copies the item's select flag onto it. Selection is kept in the items, not in the adapter, so a
 * caller changes the flags and refreshes.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.OriginalExtraInfo;

/**
 * The rewrite kinds of the rewrite screen, the picked one marked selected.
 */
public class OriginalExtraAdapter extends BaseQuickAdapter<OriginalExtraInfo, BaseViewHolder> {

    public OriginalExtraAdapter() {
        super(R.layout.item_original_extra);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OriginalExtraInfo item) {
        ((android.widget.TextView) holder.itemView).setText(item.getExtraText());
        holder.itemView.setSelected(item.isSelect());
    }
}
