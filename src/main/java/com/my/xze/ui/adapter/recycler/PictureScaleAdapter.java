/*
 * Shows the picture ratios with an icon and a title, and keeps the selection as a flag on each
 * TextBean. selectItem makes the flags one-hot, setSelectedRatio finds the position by title, and
 * getSelectedResolution reads the selected item's desc as the size to request.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** The picture ratios (title "16:9"); one of them is selected. */
public class PictureScaleAdapter extends BaseGroupAdapter<TextBean> {

    public PictureScaleAdapter(@NonNull Context context) {
        super(context);
    }

    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            // Sets every flag and clears all the others, so at most one ratio stays selected. A
            // position outside the list leaves no ratio selected.
            getItem(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    /** Selects the ratio whose title is given, e.g. "1:1"; nothing when none has it. */
    public void setSelectedRatio(String ratio) {
        for (int i = 0; i < getItemCount(); i++) {
            if (ratio.equals(getItem(i).title)) {
                selectItem(i);
                return;
            }
        }
    }

    /** The selected ratio's pixel size (its desc, e.g. "1024:576"); 1024:1024 when none is selected. */
    public String getSelectedResolution() {
        // Returns the first selected desc. When none is selected, for example right after a
        // position outside the list was chosen, it returns the square default.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).selected) {
                return getItem(i).desc;
            }
        }
        return "1024:1024";
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_ai_draw_ratio;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, TextBean item, int position) {
        ImageView imageView = holder.findView(R.id.iv);
        TextView textView = holder.findView(R.id.tv);
        imageView.setImageResource(item.imgId);
        imageView.setSelected(item.selected);
        textView.setText(item.title);
        textView.setSelected(item.selected);
    }
}
