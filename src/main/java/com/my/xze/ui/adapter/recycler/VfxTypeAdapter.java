/*
 * Lists video effect kinds and tracks selection in two ways. One is a single highlighted index,
 * shown only while selectEnabled is on. The other is per-item selected flags, changed through
 * toggleSelection. getSn folds the flagged items' codes into one number.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.VideoVfxTypeBeans;

/**
 * The video effect kinds as a row of names; while selection is on, the row at the selected
 * position shows selected.
 */
public class VfxTypeAdapter extends BaseQuickAdapter<VideoVfxTypeBeans.VideoVfxTypeBean, BaseViewHolder> {
    private boolean selectEnabled;
    /**
     * -1 matches no row, so getSelectedItem needs a real index set first.
     */
    private int selectedPosition = -1;
    /**
     * Defaults to true, so toggles leave other items alone until setMultiSelect(false) is called.
     */
    private boolean multiSelect = true;

    public VfxTypeAdapter() {
        super(R.layout.item_vfx_type);
    }

    public void setSelectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public VideoVfxTypeBeans.VideoVfxTypeBean getSelectedItem() {
        return getItem(selectedPosition);
    }

    /** false: an item turned on turns the others off, but for the required ones. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Turns the item at position on or off (a required item stays on). */
    public void toggleSelection(int position) {
        VideoVfxTypeBeans.VideoVfxTypeBean item = getItem(position);
        // A required item is neither turned off nor on here, since this returns before any change.
        if (item.isRequired()) {
            return;
        }
        item.setSelected(!item.isSelected());
        // Only turning an item on clears the others; turning one off never touches them.
        if (!multiSelect && item.isSelected()) {
            for (VideoVfxTypeBeans.VideoVfxTypeBean other : getData()) {
                if (other != item && !other.isRequired()) {
                    other.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The sum of the selected items' codes (each a bit flag). */
    public int getSn() {
        int sn = 0;
        for (VideoVfxTypeBeans.VideoVfxTypeBean item : getData()) {
            if (item.isSelected()) {
                // Codes must parse as integers, or parseInt throws NumberFormatException. With
                // codes "1" and "4" selected the sum is 5; for distinct bit flags the sum equals
                // their bitwise OR.
                sn += Integer.parseInt(item.getCode());
            }
        }
        return sn;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoVfxTypeBeans.VideoVfxTypeBean item) {
        holder.setText(R.id.tv_vfx_name, item.getName());
        // && binds tighter than ||. The row shows selected if its own flag is set, or if selection
        // is on and the row is at the selected index.
        holder.itemView.setSelected(selectEnabled && holder.getLayoutPosition() == selectedPosition || item.isSelected());
    }
}
