/*
 * Lists a plot's sentences, colouring each one by its edit flag. It adapts the app's
 * ItemClickListener to the list library's item click, so callers receive only a position.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.network.requests.bean.MovieContentBean;

import java.util.List;

/**
 * The sentences of a film plot, one row each (rewritten ones shown in the theme colour); a tap
 * reports the row's position.
 */
public class MovieInfoAdapter extends BaseQuickAdapter<MovieContentBean, BaseViewHolder> {

    public MovieInfoAdapter() {
        super(R.layout.item_movie_info);
    }

    public void setData(List<MovieContentBean> data) {
        setList(data);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // This overload wraps the app's listener in the library's listener and drops the adapter
        // and view arguments.
        setOnItemClickListener((adapter, view, position) -> listener.onItemsClick(position));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MovieContentBean item) {
        holder.setText(R.id.content_tv, item.getContent());
        holder.setTextColorRes(R.id.content_tv, item.isEdit() ? R.color.theme_color : R.color.title_color);
    }
}
