package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** The material tabs of 图文成片 (TextBean title, id the tab's kind); one tab is selected. */
public class DurationSelectAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {
    private int selectedPosition;

    public DurationSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Selects the tab at position. */
    public void SSESeGEg(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected tab. */
    public TextBean SEeEss() {
        return getItem(selectedPosition);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv, item.title);
        holder.getView(R.id.tv).setSelected(holder.getBindingAdapterPosition() == selectedPosition);
    }
}
