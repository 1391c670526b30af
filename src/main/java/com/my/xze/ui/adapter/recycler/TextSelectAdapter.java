/*
 * Shows TextBean titles as tabs and holds the selected tab's index. setSelectedPosition rebinds
 * all tabs, so the old one clears and the new one lights.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** A row of tabs (TextBean titles in the given item layout); the one at the selected position shows selected. */
public class TextSelectAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first tab is selected before any call.
     */
    private int selectedPosition;

    public TextSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public TextBean getSelectedItem() {
        // Returns null instead of throwing when the index is out of range, such as -1 or any index
        // on an empty list.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.title);
        holder.getView(R.id.tv).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
