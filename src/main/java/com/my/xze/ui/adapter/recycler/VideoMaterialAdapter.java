/*
 * Binds video materials into a row and changes how each cell looks by a type set from outside.
 * Type 1 shows the upload controls. Type 2 hides selection and shows a delete button. Other types
 * show neither. The owner listens for the child clicks that setType registers.
 */
package com.my.xze.ui.adapter.recycler;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.VideoMaterialBean;

/**
 * Video materials in a row; the one at the selected position shows selected. Type 1 ("follow me"
 * endings) offers the avatar upload (add_tv, bg_select_iv); type 2 (album videos) offers a delete
 * (tv) on each picked video, not on the "选择视频" entry (id -99).
 */
public class VideoMaterialAdapter extends BaseQuickAdapter<VideoMaterialBean, BaseViewHolder> {
    private int selectedPosition;
    private int type;

    public VideoMaterialAdapter() {
        this(R.layout.item_video_material);
    }

    public VideoMaterialAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Each call adds child click ids for its type; convert reads type on every bind, so rows
     * rebound after a change show the new type.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            addChildClickViewIds(R.id.add_tv, R.id.bg_select_iv);
        } else if (type == 2) {
            addChildClickViewIds(R.id.tv);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public VideoMaterialBean getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void removeItem(int position) {
        removeAt(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoMaterialBean item) {
        holder.setText(R.id.tv_name, item.getVideoName() != null ? item.getVideoName() : item.getTitle());
        // Type 2 never shows a selected row, whatever the selected position.
        holder.itemView.setSelected(type != 2 && holder.getLayoutPosition() == selectedPosition);
        if (type == 2) {
            // The "选择视频" entry has id -99 and never shows the delete button.
            holder.setGone(R.id.tv, item.getId() == -99);
        } else {
            // For any type but 1 and 2 both upload controls are hidden. Type 2 leaves their
            // visibility as the layout sets it.
            holder.setGone(R.id.add_tv, type != 1);
            holder.setGone(R.id.bg_select_iv, type != 1);
        }
    }
}
