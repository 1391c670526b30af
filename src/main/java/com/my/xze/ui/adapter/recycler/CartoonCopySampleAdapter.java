/*
 * Shows each example's text in the tv view of an item_video_duration_select2 row through
 * BaseQuickAdapter; the screen's click listener decides what a tap does.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.VideoTextExampleBean;

/** The example texts of 图文成片; a tapped one fills the text field. */
public class CartoonCopySampleAdapter extends BaseQuickAdapter<VideoTextExampleBean, BaseViewHolder> {

    public CartoonCopySampleAdapter() {
        // Reuses the duration picker's row layout, which must have a tv text view.
        super(R.layout.item_video_duration_select2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoTextExampleBean item) {
        holder.setText(R.id.tv, item.getExample_text());
    }
}
