/*
 * Binds only each tool's title into the m_title_tv of its card. The adapter keeps no state of its
 * own.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.SortInfo;

/**
 * The writing tools of a category page: one card per tool, showing its title.
 */
public class SortAdapter extends BaseQuickAdapter<SortInfo, BaseViewHolder> {

    public SortAdapter() {
        super(R.layout.item_sort);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SortInfo item) {
        holder.setText(R.id.m_title_tv, item.title);
    }
}
