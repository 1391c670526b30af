/*
 * Binds each Style to a row with BaseQuickAdapter: Glide loads the picture from its url, the title
 * goes into style_tv, and the row's selected state comes from the item.
 */
package com.my.xze.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.Style;

/** The poster styles: each style's picture and title; the picked one is marked. */
public class StyleAdapter extends BaseQuickAdapter<Style, BaseViewHolder> {

    public StyleAdapter() {
        // Shares the item_painting_style layout with the painting styles, so that layout must keep
        // the style_iv and style_tv views.
        super(R.layout.item_painting_style);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Style item) {
        ImageView imageView = holder.getView(R.id.style_iv);
        Glide.with(imageView).load(item.getUrl()).into(imageView);
        holder.setText(R.id.style_tv, item.getTitle());
        // The mark follows each Style's selected flag, so moving it means updating the flags and
        // refreshing the rows.
        holder.itemView.setSelected(item.getSelected());
    }
}
