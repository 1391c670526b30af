package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** The video ratios of the subtitle settings; one is selected. */
public class RatioAdapter2 extends BaseQuickAdapter<TextBean, BaseViewHolder> {
    private int selectedPosition;

    public RatioAdapter2() {
        super(R.layout.item_video_duration_select2);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.title);
        holder.getView(R.id.tv).setSelected(holder.getBindingAdapterPosition() == selectedPosition);
    }
}
