/*
 * Displays a list of image URLs, each loaded by Glide into the row's RoundImageView with slight
 * corner rounding and fallback pictures. The quick-adapter base inflates the default layout and
 * calls convert for each string item.
 */
package com.my.xze.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.baseutils.widget.RoundImageView;
import com.my.app.R;
import com.my.xze.utils.Utils;

public class ImageDetailAdapter extends BaseQuickAdapter<String, ImageDetailAdapter.ImageViewHolder> {
    public ImageDetailAdapter() {
        super(R.layout.adapter_img_details);
    }

    @Override
    protected void convert(@NonNull final ImageViewHolder holder, String item) {
        RoundImageView imageView=holder.getView(R.id.imageView);
        // A 1dp corner radius is converted to pixels for the screen density; the placeholder shows
        // while loading and the error image if the load fails.
        Glide.with(imageView).load(item)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(getContext(),1.0F))))
                .placeholder(R.mipmap.img_draw_defult_pic).error(R.mipmap.icon_defult_pic)
                .into(imageView);
    }

    /**
     * Reuses the same binding with another row layout, which must still contain the imageView id.
     */
    public ImageDetailAdapter(int layoutResId) {
        super(layoutResId);
    }


    static class ImageViewHolder extends BaseViewHolder {
        public ImageViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
