package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.MaterialBean;

/** The often used video materials; one is selected (none at first). */
public class MontageTweetMaterialAdapter2 extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {
    private int selectedPosition = -1;

    public MontageTweetMaterialAdapter2(int layoutResId) {
        super(layoutResId);
    }

    /** Selects the material at position. */
    public void e0oO(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected position, -1 for none. */
    public int SSESeGEg() {
        return selectedPosition;
    }

    /** The selected material, or null. */
    public MaterialBean e0oEEs0sE() {
        return selectedPosition < 0 || selectedPosition >= getData().size() ? null : getItem(selectedPosition);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialBean item) {
        holder.setText(R.id.name, item.name);
        holder.getView(R.id.name).setSelected(holder.getBindingAdapterPosition() == selectedPosition);
        holder.setGone(R.id.tv, true);
    }
}
