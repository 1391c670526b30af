/*
 * Shows each rewrite's text and routes taps on its use, edit and delete buttons to a single
 * child-click listener, which tells them apart by view id. The screen passes its own list in and
 * removes rows by position through removeItem.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.MovieContentBean;

import java.util.List;

/**
 * The rewrites of a sentence, each with its use, edit and delete buttons, which report to the
 * item-button listener.
 */
public class MovieEditAdapter extends BaseQuickAdapter<MovieContentBean, BaseViewHolder> {

    public MovieEditAdapter() {
        super(R.layout.item_movie_edit);
        addChildClickViewIds(R.id.confirmed_use_tv, R.id.edit_tv, R.id.del_tv);
    }

    /** The list is kept, not copied, so the screen's own list and this one stay the same. */
    public void setData(List<MovieContentBean> data) {
        setNewInstance(data);
    }

    public void setOnItemButtonClickListener(OnItemChildClickListener listener) {
        setOnItemChildClickListener(listener);
    }

    public void removeItem(int position) {
        // Removes the row from the adapter's list, which is also the screen's list because setData
        // keeps that list itself.
        removeAt(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MovieContentBean item) {
        holder.setText(R.id.content_tv, item.getContent());
    }
}
