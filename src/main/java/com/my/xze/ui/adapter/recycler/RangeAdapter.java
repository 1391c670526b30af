/*
 * Shows the rewrite ranges and selects one of them by an index kept in the adapter rather than in
 * the beans. At the selected position the icon switches from imgId to bgId and the title takes its
 * selected state. Index 0 is selected by default.
 */
package com.my.xze.ui.adapter.recycler;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.app.R;
import com.my.xze.network.requests.bean.TextBean;

/** How far a rewrite may go: each range with its icon, the selected one with its selected icon. */
public class RangeAdapter extends BaseGroupAdapter<TextBean> {
    /**
     * An index past the end of the list leaves every range unselected.
     */
    private int selectedIndex;

    public RangeAdapter(Context context) {
        super(context);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_advanced_range;
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, TextBean item, int position) {
        boolean selected = position == selectedIndex;
        ImageView icon = holder.findView(R.id.iv_range);
        icon.setImageResource(selected ? item.bgId : item.imgId);
        TextView title = holder.findView(R.id.tv_range);
        title.setText(item.title);
        title.setSelected(selected);
    }
}
