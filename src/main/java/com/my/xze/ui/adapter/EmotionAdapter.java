/*
 * Binds each sample's style to tvEmotion, using a layout the caller chooses.
 */
package com.my.xze.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.manager.bean.AnchorDetail;

/**
 * The emotion samples of an anchor in the emotion dialog; the row at selectedIndex shows selected.
 */
public class EmotionAdapter extends BaseQuickAdapter<AnchorDetail.SampleBean, BaseViewHolder> {
    /**
     * Public and starting at 0, so the first row is selected until a caller changes the value and
     * refreshes the list.
     */
    public int selectedIndex = 0;

    public EmotionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AnchorDetail.SampleBean item) {
        holder.setText(R.id.tvEmotion, item.getStyle());
        // setSelected runs for every row, so a recycled row loses any selection it had before.
        holder.itemView.setSelected(holder.getLayoutPosition() == selectedIndex);
    }
}
