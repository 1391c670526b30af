package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** A row of options by title; the one at the selected position (the first at the start) shows selected. */
public class DurationSelectAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {
    private int selectedPosition = 0;

    public DurationSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public TextBean getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.title);
        holder.getView(R.id.tv).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
