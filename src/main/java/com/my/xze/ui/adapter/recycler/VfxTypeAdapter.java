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
    private int selectedPosition = -1;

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

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoVfxTypeBeans.VideoVfxTypeBean item) {
        holder.setText(R.id.tv_vfx_name, item.getName());
        holder.itemView.setSelected(selectEnabled && holder.getLayoutPosition() == selectedPosition);
    }
}
