/*
 * Tracks one selected index and marks that row. convert shows the style name and icon, and shows
 * bg_select_iv only on the row whose layout position equals the index. setSelected redraws all
 * rows so the old frame disappears.
 */
package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.PaintingStyleBean;

/** The picture styles as a row of pictures with their names; the selected one shows its frame. */
public class CartoonTweetStyleAdapter extends BaseQuickAdapter<PaintingStyleBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first style is selected before any tap.
     */
    private int selectedPosition = 0;

    public CartoonTweetStyleAdapter() {
        this(R.layout.item_cartoom_tweet_style);
    }

    /**
     * Lets a screen use another layout that has the same tv, iv and bg_select_iv views.
     */
    public CartoonTweetStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public PaintingStyleBean getSelectedItem() {
        // Returns null when the index is out of range, for example index 0 on an empty list.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PaintingStyleBean item) {
        holder.setText(R.id.tv, item.getStyleName());
        Glide.with(getContext()).load(item.getIcon()).into((android.widget.ImageView) holder.getView(R.id.iv));
        // setVisible switches between visible and invisible, so the frame keeps its space in every
        // row.
        holder.setVisible(R.id.bg_select_iv, holder.getLayoutPosition() == selectedPosition);
    }
}
