/*
 * Shows ratio options as a list of icons with names, where the chosen one gets a highlighted
 * background. Selection is stored on the WanRatioBean items themselves: setSelectedPosition clears
 * every flag, sets one and redraws, and convert reads the flag back.
 */
package com.my.xze.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.WanRatioBean;

public class RatioPopupAdapter extends BaseQuickAdapter<WanRatioBean, BaseViewHolder> {
    public RatioPopupAdapter() {
        super(R.layout.item_ratio_popup);
    }

    /**
     * An out-of-range position such as -1 leaves every item cleared, so nothing is highlighted.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        if (position >= 0 && position < getData().size()) {
            getData().get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WanRatioBean item) {
        Glide.with(getContext()).load(item.getUrl())
                .error(R.drawable.mtrl_ic_error)
                .into((ImageView) helper.getView(R.id.iv_ratio_icon));
        String name = item.getName();
        helper.setText(R.id.tv_ratio_name, name == null || name.isEmpty()?"":name);
        View llRatioItem = helper.getView(R.id.ll_ratio_item);
        if (item.isSelected()) {
            llRatioItem.setBackgroundResource(R.drawable.bg_hb_ratio);
        } else {
            // Clearing the background removes a highlight left on a recycled view.
            llRatioItem.setBackground(null);
        }

    }
}
