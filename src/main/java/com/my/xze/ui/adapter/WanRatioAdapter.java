/*
 * Lists ratio options with an image, a name and a check mark, storing the selection as a flag on
 * each WanRatioBean. Selecting clears all flags, sets one and redraws every row; the getters
 * return the first flagged item or its index.
 */
package com.my.xze.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.WanRatioBean;
import com.my.xze.utils.GlideUtils;

public class WanRatioAdapter extends BaseQuickAdapter<WanRatioBean, BaseViewHolder> {
    public WanRatioAdapter() {
        super(R.layout.item_wan_ratio);
    }

    public void selectByName(String name) {
        for (int i = 0; i < getData().size(); i++) {
            // Names must be non-null since equals is called on them; the first match wins, and a
            // miss leaves the selection unchanged.
            if (getData().get(i).getName().equals(name)) {
                selectPosition(i);
                return;
            }
        }
    }

    public WanRatioBean getSelected() {
        for (WanRatioBean bean : getData()) {
            if (bean.isSelected()) return bean;
        }
        return null;
    }

    public void selectPosition(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(false);
        }
        // An out-of-range position such as -1 clears the selection without setting a new one.
        if (position >= 0 && position < getData().size()) {
            getData().get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        for (int i = 0; i < getData().size(); i++) {
            WanRatioBean wanRatioBean = getData().get(i);
            if (wanRatioBean.isSelected()) {
                return i;
            }
        }
        // -1 means no item is flagged.
        return -1;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WanRatioBean item) {
        // The image comes from the item URL through the shared Glide helper, with a fallback
        // drawable supplied.
        GlideUtils.INSTANCE.loadImage(getContext(), item.getUrl(), holder.getView(R.id.iv_ratio), R.mipmap.icon_export_doc, false);
        holder.setText(R.id.ratio_tv, item.getName());

        ImageView imgSelected = holder.getView(R.id.iv_selected);
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the check mark.
        if (item.isSelected()) {
            imgSelected.setVisibility(View.VISIBLE);
        } else {
            imgSelected.setVisibility(View.GONE);
        }
    }
}
