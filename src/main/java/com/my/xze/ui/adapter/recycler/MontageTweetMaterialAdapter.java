package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.DBMaterialBean;

/**
 * The picked album videos or pictures, ending in the "选择…" item (id -99); each picked one has
 * its 删除 (view tv).
 */
public class MontageTweetMaterialAdapter extends BaseQuickAdapter<DBMaterialBean, BaseViewHolder> {
    private int selectedPosition;
    private int mode;

    public MontageTweetMaterialAdapter() {
        super(R.layout.item_montage_tweet_material_gallery);
        addChildClickViewIds(R.id.tv);
    }

    /** Selects the item at position (-1 none). */
    public void e0oO(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The display mode: 1 shows the delete view of picked items. */
    public void soso0Go0(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DBMaterialBean item) {
        String name = item.getTitle() != null ? item.getTitle() : new java.io.File(String.valueOf(item.getLocalPath())).getName();
        holder.setText(R.id.name, name);
        holder.getView(R.id.name).setSelected(holder.getBindingAdapterPosition() == selectedPosition);
        holder.setGone(R.id.tv, item.getId() == -99 || mode != 1);
    }
}
