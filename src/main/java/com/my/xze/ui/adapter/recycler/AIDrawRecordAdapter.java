/*
 * Binds each drawing record with BaseQuickAdapter, one item_ai_draw_record row per record: Glide
 * loads the picture url into record_iv, and the prompt goes into prompt_tv.
 */
package com.my.xze.ui.adapter.recycler;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.RecordAIDrawResult2;

/** The drawing history grid: each record's picture and prompt. */
public class AIDrawRecordAdapter extends BaseQuickAdapter<RecordAIDrawResult2.DataDTO, BaseViewHolder> {

    public AIDrawRecordAdapter() {
        super(R.layout.item_ai_draw_record);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordAIDrawResult2.DataDTO item) {
        ImageView imageView = holder.getView(R.id.record_iv);
        // Glide ties the load to the image view, so a recycled row's old request is replaced by
        // the new record's picture.
        Glide.with(imageView).load(item.getPicUrl()).into(imageView);
        holder.setText(R.id.prompt_tv, item.getPrompt());
    }
}
