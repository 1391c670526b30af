/*
 * Binds recent video materials by name and cover and keeps one selected index, which the getters
 * turn back into a bean. It uses either the default tweet-material layout or another layout
 * holding title_tv and iv. If that layout also has the remove button tv, the button is always
 * hidden.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.MaterialBean;

/** The recently used video materials by cover and name; the selected one shows selected, none at the start. */
public class MontageTweetMaterialAdapter2 extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {
    /**
     * -1 means no material is selected when the adapter is created.
     */
    private int selectedPosition = -1;

    public MontageTweetMaterialAdapter2() {
        this(R.layout.item_montage_tweet_material);
    }

    /** The same cells in another layout with the views title_tv and iv. */
    public MontageTweetMaterialAdapter2(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns null for -1 and for any index past the data, such as an index left over after the
     * list has shrunk.
     */
    public MaterialBean getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialBean item) {
        holder.setText(R.id.title_tv, item.name);
        // getViewOrNull lets layouts without tv pass through instead of failing the lookup.
        android.view.View tv = holder.getViewOrNull(R.id.tv);
        if (tv != null) {
            tv.setVisibility(android.view.View.GONE);
        }
        if (item.cover_url != null) {
            Glide.with(getContext()).load(item.cover_url).into((android.widget.ImageView) holder.getView(R.id.iv));
        }
        holder.itemView.setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
