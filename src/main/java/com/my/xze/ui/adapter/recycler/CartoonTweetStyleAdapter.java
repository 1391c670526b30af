package com.my.xze.ui.adapter.recycler;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.PaintingStyleBean;

/** The drawing styles of 图文成片; one is selected and its style id goes with the request. */
public class CartoonTweetStyleAdapter extends BaseQuickAdapter<PaintingStyleBean, BaseViewHolder> {
    private int selectedPosition = -1;

    public CartoonTweetStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Selects the style at position. */
    public void G0O0geoGE0(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected style's id, or "0" when none is selected. */
    public String SEeEss() {
        return selectedPosition < 0 || selectedPosition >= getData().size() ? "0" : getItem(selectedPosition).getStyleId();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PaintingStyleBean item) {
        holder.setText(R.id.tv, item.getStyleName());
        holder.setVisible(R.id.bg_select_iv, holder.getBindingAdapterPosition() == selectedPosition);
        Glide.with(getContext()).load(item.getIcon()).into((android.widget.ImageView) holder.getView(R.id.iv));
    }
}
