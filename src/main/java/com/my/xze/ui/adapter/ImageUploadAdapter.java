/*
 * Binds ImageUploadWanBean entries to item_image_upload: an entry flagged as add shows the add
 * icon, and every other entry loads its image address with Glide.
 */
package com.my.xze.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.ImageUploadWanBean;

/** The pictures picked for a creative tool, then the add button while there is room. */
public class ImageUploadAdapter extends BaseQuickAdapter<ImageUploadWanBean, BaseViewHolder> {

    public ImageUploadAdapter() {
        super(R.layout.item_image_upload);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ImageUploadWanBean item) {
        ImageView imageView = holder.getView(R.id.upload_iv);
        // The add entry is an item in the data like the pictures, so it counts in positions and in
        // the item count.
        if (item.isAdd()) {
            imageView.setImageResource(R.mipmap.icon_upload_add);
        } else {
            // Each branch sets the image, so a recycled view always shows what its current entry
            // calls for.
            Glide.with(imageView).load(item.getImgUrl()).into(imageView);
        }
    }
}
