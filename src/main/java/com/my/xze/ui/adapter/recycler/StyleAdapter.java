/*
 * Lays the drawing styles out two to a column and keeps the selection as flags on the TextBeans,
 * upper and lower alike. Each way of selecting clears every flag through clearSelection before
 * setting one and then redraws the whole list, so afterwards at most one style carries the flag.
 * getSelectedStyle reads the flags back in list order.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/**
 * The drawing styles in columns of two: each item is a style (part 1, view ll) with a second
 * style under it (its mTextBean, part 2, view ll2). One style of the whole list is selected.
 */
public class StyleAdapter extends BaseGroupAdapter<TextBean> {

    public StyleAdapter(@NonNull Context context) {
        super(context);
    }

    /** Selects the style at position: part 1 the upper one, part 2 the one under it. */
    public void selectItem(int position, int part) {
        clearSelection();
        TextBean item = getItem(position);
        // Part 2 on a column with no lower style selects nothing and leaves every flag cleared.
        // Any part number other than 2 selects the upper style.
        TextBean selected = part == 2 ? item.mTextBean : item;
        if (selected != null) {
            selected.selected = true;
        }
        notifyDataSetChanged();
    }

    /** Selects the style whose styleId is given; nothing when no style has it. */
    public void selectStyle(String styleId) {
        for (TextBean item : getData()) {
            // Checks the upper style before the lower one in each column. Old flags are cleared
            // only once a match is found, so an unknown id keeps the current selection.
            for (TextBean style : new TextBean[]{item, item.mTextBean}) {
                if (style != null && styleId.equals(style.styleId)) {
                    clearSelection();
                    style.selected = true;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /** The selected style, or the first one when none is. */
    public TextBean getSelectedStyle() {
        // Reads the columns in list order, upper before lower, so if several styles carry the flag
        // the first one found wins.
        for (TextBean item : getData()) {
            if (item.selected) {
                return item;
            }
            if (item.mTextBean != null && item.mTextBean.selected) {
                return item.mTextBean;
            }
        }
        return getItem(0);
    }

    private void clearSelection() {
        for (TextBean item : getData()) {
            item.selected = false;
            if (item.mTextBean != null) {
                item.mTextBean.selected = false;
            }
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_ai_draw_style;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, TextBean item, int position) {
        bindStyle(holder.findView(R.id.ll), holder.findView(R.id.iv), holder.findView(R.id.tv), item);
        bindStyle(holder.findView(R.id.ll2), holder.findView(R.id.iv2), holder.findView(R.id.tv2), item.mTextBean);
    }

    private void bindStyle(View part, ImageView imageView, TextView titleView, TextBean style) {
        // INVISIBLE rather than GONE keeps the space of an empty lower slot in the cell.
        part.setVisibility(style == null ? View.INVISIBLE : View.VISIBLE);
        if (style == null) {
            return;
        }
        titleView.setText(style.title);
        part.setSelected(style.selected);
        // A non-empty image url is loaded by Glide; otherwise the bundled resource imgId is shown.
        if (style.imgUrl != null && !style.imgUrl.isEmpty()) {
            Glide.with(imageView).load(style.imgUrl).into(imageView);
        } else {
            imageView.setImageResource(style.imgId);
        }
    }
}
