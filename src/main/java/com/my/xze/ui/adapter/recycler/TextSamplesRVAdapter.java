/*
 * Shows each text sample's name and marks one row as checked by its index; setCheckedPosition
 * moves the mark and rebinds every row.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.AICopyWritingStyleScaleExample;

/** The example prompts of a drawing tool, by name; the one picked last is marked. */
public class TextSamplesRVAdapter extends BaseQuickAdapter<AICopyWritingStyleScaleExample.TextSamplesBean, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is marked until a position is set.
     */
    private int checkedPosition = -1;

    public TextSamplesRVAdapter() {
        super(R.layout.item_text_sample);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AICopyWritingStyleScaleExample.TextSamplesBean item) {
        holder.setText(R.id.sample_tv, item.getName());
        // The index comes from the item's place in the adapter's data, not from the holder.
        holder.itemView.setSelected(getItemPosition(item) == checkedPosition);
    }
}
