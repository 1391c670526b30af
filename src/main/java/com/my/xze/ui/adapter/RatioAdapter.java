/*
 * Lists resolution choices with a name, icon and selected look, keeping the selection as a flag on
 * each ResolutionsBean rather than as a stored index. Select methods clear every flag, set one and
 * redraw; the getters scan for the first set flag. Lookups by resolution or id return the matched
 * index, or 0 with nothing changed when none match.
 */
package com.my.xze.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.app.R;
import com.my.xze.network.requests.bean.AICopyWritingStyleScaleExample;
import com.my.xze.utils.StringUtil;

public class RatioAdapter extends BaseQuickAdapter<AICopyWritingStyleScaleExample.ResolutionsBean, RatioAdapter.Holder> {

    public RatioAdapter() {
        super(R.layout.adapter_ratio);
    }

    /**
     * Matches on the resolution string; e.g. with items "1024x1024" and "720x1280", passing
     * "720x1280" selects and returns 1. An item with an empty resolution never matches, and a miss
     * returns 0, the same as a match at the first item.
     */
    public int selectByResolution(String resolution) {
        for (int i = 0; i < getItemCount(); i++) {
            if (StringUtil.isNotEmpty(getItem(i).getResolution()) && getItem(i).getResolution().equals(resolution)) {
                selectPosition(i);
                return i;
            }
        }
        return 0;
    }

    /**
     * Unlike selectByResolution, this clears all flags even when nothing matches, leaving every
     * item unselected, and marks each item whose resolution equals the converted string.
     */
    public void setSelectedResolution(String str) {
        // ratios given as "w:h" are stored as "wxh"
        if (str.contains(":")) {
            // replaceAll takes a regex, but a colon has no special meaning in it, so "3:4" becomes
            // "3x4".
            str = str.replaceAll(":", "x");
        }
        AICopyWritingStyleScaleExample.ResolutionsBean resolution;
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            resolution = getData().get(i);
            resolution.setSelected(false);
            if (str.equals(resolution.getResolution())) {
                resolution.setSelected(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged item, or null when none is flagged, e.g. after
     * setSelectedResolution found no match.
     */
    public AICopyWritingStyleScaleExample.ResolutionsBean getSelectedResolution() {
        AICopyWritingStyleScaleExample.ResolutionsBean resolution;
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            resolution = getData().get(i);
            if (resolution.isSelected()) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * Position must be a valid index into the data, since it is used directly after the flags are
     * cleared.
     */
    public void selectPosition(int position) {
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            getData().get(i).setSelected(false);
        }
        getData().get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when no item is flagged, whereas the select lookups return 0 on a miss.
     */
    public int getSelectedPosition() {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            AICopyWritingStyleScaleExample.ResolutionsBean resolution = getData().get(i);
            if (resolution.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as selectByResolution but keyed on the item id.
     */
    public int selectById(String type) {
        for (int i = 0; i < getItemCount(); i++) {
            if (StringUtil.isNotEmpty(getItem(i).getId()) && getItem(i).getId().equals(type)) {
                selectPosition(i);
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void convert(@NonNull RatioAdapter.Holder holder, AICopyWritingStyleScaleExample.ResolutionsBean bean) {
        // A null or empty name falls back to the raw resolution text.
        if (bean.getName() != null && !bean.getName().isEmpty()) {
            holder.nameText.setText(bean.getName());
        } else {
            holder.nameText.setText(bean.getResolution());
        }
        String iconUrl = bean.getIcon();
        RequestManager requestManager = Glide.with(getContext());
        requestManager.load(iconUrl).error(R.mipmap.icon_defult_pic).into(holder.iconImage);
        // The choice is shown through the root layout's selected state, so the layout's
        // state-based styling decides how a chosen item looks.
        holder.rootLayout.setSelected(bean.isSelected());
    }

    public RatioAdapter(int layoutResId) {
        super(layoutResId);
    }

    public final class Holder extends BaseViewHolder {
        /**
         * Field initializers run after super(view) has set the item view, so findView has a view
         * to search.
         */
        private final TextView nameText = findView(R.id.text_tv);
        private final ImageView iconImage = findView(R.id.iv);
        ConstraintLayout rootLayout = findView(R.id.layout);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
