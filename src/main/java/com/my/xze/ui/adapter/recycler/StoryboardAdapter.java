/*
 * Shows storyboard frames as thumbnails, each labelled by its position and marked when its bean's
 * selected flag is set. selectItem clears every flagged bean and flags one, and findSelectedIndex
 * finds the first flagged bean.
 */
package com.my.xze.ui.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.StoryboardBean;

public class StoryboardAdapter extends BaseQuickAdapter<StoryboardBean, StoryboardAdapter.StoryboardViewHolder> {

    public StoryboardAdapter() {
        super(R.layout.item_video_editor_image);
    }

    public StoryboardAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * Returns -1 when no bean is flagged, or the lowest flagged index.
     */
    public int findSelectedIndex() {
        int selectedindex = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).selected) {
                selectedindex = i;
                break;
            }
        }
        return selectedindex;
    }

    /**
     * Out-of-range positions are ignored and leave the current selection as is. The clearing loop
     * unflags every selected bean, not only the first.
     */
    public void selectItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        //取消选中状态
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).selected) {
                getData().get(i).selected = false;
                notifyItemChanged(i);
            }
        }

        //设置选中状态
        getData().get(position).selected = true;
        notifyItemChanged(position);

    }

    @Override
    protected void convert(@NonNull StoryboardAdapter.StoryboardViewHolder holder, StoryboardBean item) {
        // The label counts from 1, so index 0 shows "分镜1". It is fixed at bind time, so after an
        // insert other rows keep their old number until they are rebound.
        int position = getItemPosition(item);

        // A gray placeholder shows while loading, and DiskCacheStrategy.ALL keeps both the source
        // image and the resized result on disk.
        Glide.with(getContext())
                .load(item.getPicUrl())
                .placeholder(android.R.color.darker_gray)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.thumbImage);

        if(item.selected){
            holder.selectedImage.setVisibility(View.VISIBLE);
        }else{
            holder.selectedImage.setVisibility(View.GONE);
        }

        holder.indexText.setText("分镜" + (position+1));

    }


    static class StoryboardViewHolder extends BaseViewHolder {
        private final ImageView thumbImage;
        private final TextView indexText;
        private final ImageView selectedImage;
        public StoryboardViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = findView(R.id.iv);
            indexText = findView(R.id.tv);
            selectedImage = findView(R.id.selected_iv);
        }
    }
}
