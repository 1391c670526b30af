/*
 * Fills the shared home-function cell with each chat panel entry's icon resource and title. The
 * adapter adds no click handling or state of its own.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.SendBottomBean;

/**
 * The cells of the chat's "+" panel: each entry's icon and title.
 */
public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, BaseViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.item_home_function);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SendBottomBean item) {
        holder.setImageResource(R.id.m_image_iv, item.getSendBottomPic());
        holder.setText(R.id.m_title_tv, item.getSendBottomTitle());
    }
}
