/*
 * Binds picked album items into cells and tells the picker entry apart from real items by id -99
 * alone. The picture comes from the cover url when there is one, otherwise from the local path.
 * The selected index marks one cell through its selected state, and every change redraws all
 * cells.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.DBMaterialBean;

/**
 * Picked album videos or pictures, with the "-99" entry that opens the picker. Each picked item
 * has its remove button (id tv, a child click); the entry shows its title instead.
 */
public class MontageTweetMaterialAdapter extends BaseQuickAdapter<DBMaterialBean, BaseViewHolder> {
    /**
     * -1 means no cell is marked.
     */
    private int selectedPosition = -1;
    private int maxCount;

    public MontageTweetMaterialAdapter() {
        super(R.layout.item_montage_tweet_material);
        addChildClickViewIds(R.id.tv);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DBMaterialBean item) {
        boolean entry = item.getId() == -99;
        holder.setText(R.id.title_tv, item.getTitle());
        holder.setGone(R.id.tv, entry);
        // The cover url takes priority over the local path. An item with neither, and the entry
        // itself, has its image cleared below so that a recycled cell shows no leftover picture.
        String picture = item.getCorverurl() != null ? item.getCorverurl() : item.getLocalPath();
        if (!entry && picture != null) {
            Glide.with(getContext()).load(picture).into((android.widget.ImageView) holder.getView(R.id.iv));
        } else {
            Glide.with(getContext()).clear((android.widget.ImageView) holder.getView(R.id.iv));
        }
        holder.itemView.setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
