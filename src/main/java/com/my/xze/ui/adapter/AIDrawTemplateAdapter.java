/*
 * Binds AIDrawDataItem rows to item_ai_draw_template for a BaseQuickAdapter list: Glide loads the
 * result picture into template_iv and the name goes to template_name_tv.
 */
package com.my.xze.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.AIDrawDataItem;

/** The drawing templates of one kind: each template's picture and name. */
public class AIDrawTemplateAdapter extends BaseQuickAdapter<AIDrawDataItem, BaseViewHolder> {

    public AIDrawTemplateAdapter() {
        super(R.layout.item_ai_draw_template);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AIDrawDataItem item) {
        ImageView imageView = holder.getView(R.id.template_iv);
        // Glide.with(imageView) ties the load to the view's lifecycle, and into() on a recycled
        // view replaces any earlier load still pending for it.
        Glide.with(imageView).load(item.getResulturl()).into(imageView);
        holder.setText(R.id.template_name_tv, item.getName());
    }
}
