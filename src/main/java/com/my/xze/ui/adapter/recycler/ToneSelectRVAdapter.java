/*
 * Binds each TextBean's title, icon and background into a tone-select cell.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/**
 * Cells of the tone, person and style pickers: each TextBean's icon on its background, with its
 * title.
 */
public class ToneSelectRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public ToneSelectRVAdapter() {
        super(R.layout.item_tone_select);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv_name, item.title);
        // 0 means no resource. The icon is set only for a nonzero imgId and the background only
        // for a nonzero bgId; otherwise that view is not touched.
        if (item.imgId != 0) {
            holder.setImageResource(R.id.iv_icon, item.imgId);
        }
        if (item.bgId != 0) {
            holder.setBackgroundResource(R.id.ll_item, item.bgId);
        }
    }
}
