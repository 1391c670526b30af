/*
 * Binds each gallery sample into the record layout, with the picture loaded from its url and its
 * prompt text. The overridden getLayoutId and bind supply the layout and the per-item binding.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.my.app.R;
import com.my.xze.network.requests.bean.AiDrawInfo2;

/** The inspiration gallery grid: each sample's picture and prompt. */
public class DrawInfoAdapter extends BaseGroupAdapter<AiDrawInfo2.DataInfo> {

    public DrawInfoAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_ai_draw_record;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, AiDrawInfo2.DataInfo item, int position) {
        ImageView imageView = holder.findView(R.id.record_iv);
        // Glide is tied to the image view itself, so the load follows that view and a rebind
        // replaces the pending request.
        Glide.with(imageView).load(item.getPic_url()).into(imageView);
        TextView promptView = holder.findView(R.id.prompt_tv);
        promptView.setText(item.getPrompt());
    }
}
